/*
 * Small string helpers that return a default value for bad input instead of throwing.
 */
package app.common2;

import android.text.TextUtils;

import com.brivatia.common.utils.LogUtils;

public class StringUtils2 {

    /**
     * Returns 0 for null, empty, non-numeric or out-of-range text such as "2147483648".
     */
    public static int parseInteger(String value) {
        int result = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                result = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                LogUtils.e("StringUtil", "toInteger failure: " + e.getMessage());
            }
        }
        return result;
    }

    public static String stripServiceSuffix(String title) {
        String suffix = " - 客服中心 - Examplesoft";
        String result = "";
        if (!TextUtils.isEmpty(title)) {
            // Removes every occurrence of the suffix, not just a trailing one.
            result = title.replace(suffix, "");
        }
        return result;
    }
}
