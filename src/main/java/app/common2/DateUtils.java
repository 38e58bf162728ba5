/*
 * Static helpers for comparing version strings, checking timestamp expiry, reading current
 * calendar fields, formatting milliseconds and testing an hourly bitmask. Only isHourEnabled
 * depends on another method here: it reads the hour through getHourOfDay. The class holds no
 * state.
 */
package app.common2;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils {

    /**
     * 比较两个版本号。
     *
     * @param version1 第一个版本号
     * @param version2 第二个版本号
     * @return 返回值 >0 表示 version1 比 version2 大，<0 表示 version2 比 version1 大，=0 表示两个版本号相等。
     */
    public static int compareVersion(String version1, String version2) {
        // The split is on a literal dot. A segment that is not a number makes Integer.parseInt
        // throw NumberFormatException, and nothing here catches it.
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        // Missing trailing segments count as 0, so "1.2" and "1.2.0" compare equal. Segments
        // compare as numbers, not text, so "1.10" against "1.9" returns 1.
        int maxLen = Math.max(version1Array.length, version2Array.length);
        for (int i = 0; i < maxLen; i++) {
            int num1 = 0;
            int num2 = 0;
            if (i < version1Array.length) {
                num1 = Integer.parseInt(version1Array[i]);
            }
            if (i < version2Array.length) {
                num2 = Integer.parseInt(version2Array[i]);
            }
            if (num1 > num2) {
                return 1;
            } else if (num1 < num2) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * 判断时间戳是否过期
     */
    public static boolean isExpired(String timeStamp) {
        try {
            if (!TextUtils.isEmpty(timeStamp)) {
                long ts = Long.parseLong(timeStamp);
                // The timestamp is read as epoch seconds and counts as expired once the current
                // second reaches it. Empty or unparsable input returns false.
                long curTime = System.currentTimeMillis() / 1000;
                return curTime >= ts;
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * 获取当前是月的第几天
     *
     * @return int
     */
    public static int getDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取当前是这周的第几天
     *
     * @return int
     */
    public static int getDayOfWeek() {
        int weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Maps Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7. Sunday 1 gives (6%7)+1 = 7,
        // Monday 2 gives (7%7)+1 = 1, and Saturday 7 gives (12%7)+1 = 6.
        weekDay = (weekDay + 5) % 7 + 1;
        return weekDay;
    }

    /**
     * 获取一天共有多少毫秒
     *
     * @return long
     */
    public static long getDayMillis() {
        return 86400000L;
    }
    /**
     * 格式化毫秒值
     *
     * @param millis long
     * @return String
     */
    public static String formatTime(long millis) {
        //格式化时间戳 转成时间
        SimpleDateFormat sda1 = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA);
        // The output is month-day hour:minute:second with no year, in the default time zone. A new
        // formatter is built on every call.
        return sda1.format(millis);
    }

    /**
     * 获取当前系统小时
     *
     * @return int
     */
    public static int getHourOfDay() {
        // HOUR_OF_DAY is already 0..23, so the modulo leaves the value unchanged.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) % 24;
    }

    /**
     * 毫秒转秒
     *
     * @return float
     */
    public static float millisToSeconds(long millis) {
        //秒
        BigDecimal bigDecimal = new BigDecimal(millis);
        // Divides to one decimal place with half-up rounding: 1250 ms gives 1.3 and 1249 ms gives
        // 1.2.
        BigDecimal ONE_THOUSAND = BigDecimal.valueOf(1000F);
        //将毫秒值换算成秒
        return bigDecimal.divide(ONE_THOUSAND, 1, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * 判断当前小时对应的位是否在 flagPos 中被置位，-1 表示所有小时都启用
     *
     * @param flagPos long
     * @return boolean
     */
    public static boolean isHourEnabled(long flagPos) {
        //获取当前系统时
        int hourOfDay = DateUtils.getHourOfDay();
        // Bit n of flagPos stands for hour n, so at hour 9 bitIndex is 512. A flagPos of -1
        // short-circuits to true for every hour.
        long bitIndex = (long) Math.pow(2, hourOfDay);
        return -1 == flagPos || (flagPos & bitIndex) != 0;
    }

}
