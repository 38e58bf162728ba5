/*
 * Decodes Base64 with Android's default flags into a String using the platform charset, returning
 * null for null input.
 */
package dandelion.com.oray.dandelion.utils;

import android.util.Base64;

public class Base64Util {
    public static String decode(String src) {
        return src != null ? new String(Base64.decode(src.getBytes(), Base64.DEFAULT)) : null;
    }
}
