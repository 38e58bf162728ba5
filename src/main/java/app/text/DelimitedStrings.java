/*
 * Joins strings with a single-char delimiter and splits them back, keeping empty pieces.
 */
package app.text;

import java.util.ArrayList;
import java.util.List;

public class DelimitedStrings {

    public static String join(List<String> strings, char delimiter) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < strings.size(); i++) {
            if (i > 0) {
                builder.append(delimiter);
            }
            builder.append(strings.get(i));
        }
        return builder.toString();
    }

    public static List<String> split(String string, char delimiter) {
        List<String> result = new ArrayList<>();
        int start = 0;
        int end;
        // Every delimiter ends a piece, so "a,,b" gives a, empty, b, and "a," ends with an empty
        // piece. A string without the delimiter, including "", yields one element.
        while ((end = string.indexOf(delimiter, start)) != -1) {
            result.add(string.substring(start, end));
            start = end + 1;
        }
        result.add(string.substring(start));
        return result;
    }

    public static boolean isNotBlank(String s) {
        return s != null && !s.trim().isEmpty();
    }
}
