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
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The page title to show: a page without a title of its own reports its address, which is
     * not shown.
     */
    public static String handleWebViewTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        String lower = title.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file://")
                || lower.startsWith("about:")) {
            return "";
        }
        return title;
    }
}
