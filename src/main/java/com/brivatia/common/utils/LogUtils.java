/*
 * Wraps android.util.Log so that every call first checks two static switches and then builds its
 * tag and message. tag puts the prefix before the caller's tag, or uses a fixed fallback when both
 * are empty. text turns a null message into the word null, so Log never receives null. formatLogs
 * stands apart: it turns escaped and HTML line breaks into real newlines.
 */
package com.brivatia.common.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * Logcat output, written only in debug type (set by {@link #debug(boolean)}) or when the release
 * debug model is switched on ({@link #releaseDebugModel}). Tags carry the custom prefix.
 */
public class LogUtils {

    /**
     * Static and public, so any caller can switch output on for the whole process.
     */
    public static boolean isDebugType;

    public static boolean releaseDebugModel;

    private static String customTagPrefix = "";

    public static void debug(boolean debug) {
        isDebugType = debug;
    }

    public static void setCustomTagPrefix(String prefix) {
        customTagPrefix = prefix == null ? "" : prefix;
    }

    private static boolean enabled() {
        return isDebugType || releaseDebugModel;
    }

    /**
     * With prefix app and tag Net the tag is app:Net; with only the prefix it is app; with neither
     * it is LogUtils.
     */
    private static String tag(String tag) {
        if (TextUtils.isEmpty(customTagPrefix)) {
            return TextUtils.isEmpty(tag) ? "LogUtils" : tag;
        }
        return TextUtils.isEmpty(tag) ? customTagPrefix : customTagPrefix + ":" + tag;
    }

    private static String text(String msg) {
        return msg == null ? "null" : msg;
    }

    public static void v(String tag, String msg) {
        if (enabled()) {
            Log.v(tag(tag), text(msg));
        }
    }

    public static void d(String msg) {
        d(null, msg);
    }

    public static void d(String tag, String msg) {
        if (enabled()) {
            Log.d(tag(tag), text(msg));
        }
    }

    public static void i(String msg) {
        i(null, msg);
    }

    public static void i(String tag, String msg) {
        if (enabled()) {
            Log.i(tag(tag), text(msg));
        }
    }

    public static void e(String msg) {
        e(null, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled()) {
            Log.e(tag(tag), text(msg));
        }
    }

    /**
     * Upgrade notes come from the server with escaped or HTML line breaks; they are shown one
     * note per line.
     */
    public static String formatLogs(String logs) {
        if (logs == null) {
            return "";
        }
        // The escaped \r\n is replaced before the escaped \n, since doing \n first would leave a
        // literal backslash-r before each newline; the regex then matches <br>, <br/> and <BR />
        // in any case.
        return logs.replace("\\r\\n", "\n")
                .replace("\\n", "\n")
                .replaceAll("(?i)<br\\s*/?>", "\n");
    }
}
