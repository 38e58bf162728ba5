/*
 * Two static helpers: one filters names taken from a directory listing, the other turns an
 * epoch-millisecond time into display text.
 */
package com.brivatia.smbj.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Helpers for share listings.
 */
public class SmbUtils {

    /**
     * False for the "." and ".." entries every directory listing holds, and for empty names.
     */
    public static boolean isValidFileName(String fileName) {
        // TextUtils.isEmpty treats null as empty, so a null name returns false instead of
        // throwing.
        return !TextUtils.isEmpty(fileName) && !".".equals(fileName) && !"..".equals(fileName);
    }

    /**
     * e.g. "2024-03-01 14:05"; the text sorts in time order.
     */
    public static String getFormatModifyTime(long millis) {
        // A new formatter is built on each call, so calls from different threads share no
        // SimpleDateFormat state, and the fixed locale keeps the output the same on every device.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(millis);
    }
}
