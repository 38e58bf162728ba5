/*
 * Turns text into an int, falling back to 0 or to a given default.
 */
package com.brivatia.common.utils;

/**
 * String conversions.
 */
public class StringUtils {

    public static int string2Int(String value) {
        return string2Int(value, 0);
    }

    /**
     * The number the text holds (surrounding blanks ignored), or the default when it holds none.
     */
    public static int string2Int(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Values beyond the int range also throw NumberFormatException, so "3000000000" gives
            // the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
