/*
 * Formats epoch milliseconds as a date-time string in the default time zone, and second counts as
 * mm:ss or HH:mm:ss durations.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateTimeUtils {
    /**
     * 格式化时间
     */
    public static String formatDateTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.CHINA);
        return format.format(time);
    }

    /**
     * 将秒数格式化为时长
     */

    public static String formatDuration(long duration) {
        if (duration <= 0) {
            return "00:00";
        }
        // Under an hour gives mm:ss: 125 → "02:05". Otherwise, 3725 gives hour 1, 62 % 60 = 2
        // minutes and 3725 − 3600 − 120 = 5 seconds → "01:02:05".
        int min = (int) (duration / 60);
        if (min < 60) {
            int sec = (int) (duration % 60);
            return padTwoDigits(min) + ":" + padTwoDigits(sec);
        }
        int hour = min / 60;
        // More than 99 hours is capped at "99:59:59", so the hour field stays at two digits.
        if (hour > 99) {
            return "99:59:59";
        }
        int seconds = (int) (duration - hour * 3600 - (min % 60) * 60);
        return padTwoDigits(hour) + ":" + padTwoDigits(min % 60) + ":"
                + padTwoDigits(seconds);
    }

    public static String padTwoDigits(int number) {
        // Only 0–9 get a leading zero; negatives and values of 10 or more are printed as they are.
        return number >= 0 && number < 10 ? "0" + number : number + "";
    }
}
