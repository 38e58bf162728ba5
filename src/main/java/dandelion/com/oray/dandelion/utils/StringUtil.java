/*
 * Parses text to an int and never throws.
 */
package dandelion.com.oray.dandelion.utils;

import android.text.TextUtils;

/**
 * Text conversions.
 */
public class StringUtil {

    /**
     * The number the text holds, or 0 when it holds none.
     */
    public static int toInteger(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // Surrounding blanks are removed first, so " 42 " gives 42. Text such as "12a" or
            // "3000000000", which is beyond the int range, throws NumberFormatException and gives
            // 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
