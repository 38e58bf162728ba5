/*
 * Gives static access to SharedPreferences. Methods without a Context read or write through the
 * prefs field, which init must fill first. Methods that take a Context forward to SpUtils.
 */
package app.common2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import app.util.SpUtils;

import dandelion.com.oray.dandelion.application.DandelionApplication;

/**
 * Reads and writes the app's one preferences file, the same file as SpUtils, so a value written
 * through either helper is read through the other.
 */
public class PrefsUtil {
    public static SharedPreferences prefs;

    /**
     * Must run before any context-free getter or putString3; until then prefs is null and those
     * calls throw NullPointerException.
     */
    public static void init(Context context) {
        prefs = context.getSharedPreferences(DandelionApplication.SP_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public static void putString3(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Reads exactly as getBoolean(key, defaultValue) does.
     */
    public static boolean readBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public static int readInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    /**
     * This overload forwards to SpUtils with the given context instead of using the prefs field,
     * so it works without init.
     */
    public static String getString(String key, String defaultValue, Context context) {
        return SpUtils.getString(key, defaultValue, context);
    }

    public static void putString(String key, String value, Context context) {
        SpUtils.putString(key, value, context);
    }

    public static boolean getBoolean(String key, boolean defaultValue, Context context) {
        return SpUtils.getBoolean(key, defaultValue, context);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        SpUtils.putBoolean(key, value, context);
    }

    public static long getLong(String key, long defaultValue, Context context) {
        return SpUtils.getLong(key, defaultValue, context);
    }

    public static void putLong(String key, long value, Context context) {
        SpUtils.putLong(key, value, context);
    }

    public static List<String> getStringList(String key, Context context) {
        return SpUtils.getStringList(key, context);
    }

    public static void putStringList(String key, List<String> list, Context context) {
        SpUtils.putStringList(key, list, context);
    }

    public static void putList(String key, List<?> list, Context context) {
        SpUtils.putList(key, list, context);
    }

    /**
     * A list is stored as a JSON array (read back by getStringList); any other value must be
     * Serializable and is stored as SpUtils.putObject stores it.
     */
    public static void putObject(String key, Object value, Context context) {
        if (value instanceof List) {
            SpUtils.putList(key, (List<?>) value, context);
        } else {
            // Unlike the other forwards, this SpUtils call takes no Context.
            SpUtils.putObject(key, value);
        }
    }
}
