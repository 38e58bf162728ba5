/*
 * Static helpers over one SharedPreferences file, whose name and an application Context are set by
 * init. Each value type has a form that takes a Context and a form that uses the stored
 * appContext. Some stored-context forms return the default or skip the write when init has not
 * run, while others dereference appContext directly and so need init first. Writes use apply,
 * which updates memory at once and saves to disk in the background; putBooleanSync is the
 * exception. Lists are stored as JSON array text, objects as Base64 of Java serialization, and
 * device and router lists as Gson JSON.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.brivatia.common.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

import com.brivatia.smbj.bean.SmbDevice;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;


import dandelion.com.oray.dandelion.bean.StaticRouter;

public class SpUtils {

    /**
     * Used by every read and write, the Context-taking forms included, so init must run before any
     * of them.
     */
    public static String spFileName;

    /**
     * Held statically for the forms without a Context. Whatever Context init receives stays
     * referenced for the life of the process.
     */
    public static Context appContext;

    /**
     * Calling again replaces both the file name and the Context for all later calls.
     */
    public static void init(Context context, String spFileName) {
        appContext = context;
        SpUtils.spFileName = spFileName;
    }

    /**
     * apply returns before the disk write, but a later read in the same process already sees the
     * new value.
     */
    public static void putString(String key, String value, Context context) {
        context.getSharedPreferences(spFileName, Context.MODE_PRIVATE)
                .edit()
                .putString(key, value)
                .apply();
    }

    /**
     * Does nothing when init has not run, so the value is dropped without any error.
     */
    public static void putString2(String key, String value) {
        if (appContext != null) {
            appContext.getSharedPreferences(spFileName, Context.MODE_PRIVATE)
                    .edit()
                    .putString(key, value)
                    .apply();
        }
    }

    /**
     * Throws ClassCastException if the key holds a value of another type.
     */
    public static String getString(String key, String defaultValue, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    /**
     * Returns defaultValue both when init has not run and when the key is absent.
     */
    public static String getString2(String key, String defaultValue) {
        if (appContext != null) {
            SharedPreferences preferences = appContext.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
            return preferences.getString(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * Needs init first: unlike getInt2 it has no appContext check, so calling it earlier throws
     * NullPointerException.
     */
    public static void putInt2(String key, int value) {
        SharedPreferences preferences = appContext.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * Throws ClassCastException if the key was written with another type, for example by putLong.
     */
    public static int getInt(String key, int defaultValue, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        return preferences.getInt(key, defaultValue);
    }

    /**
     * Returns defaultValue when init has not run.
     */
    public static int getInt2(String key, int defaultValue) {
        if (appContext != null) {
            SharedPreferences preferences = appContext.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
            return preferences.getInt(key, defaultValue);
        } else{
            return defaultValue;
        }
    }

    public static void putLong(String key, long value, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * Needs init first; there is no appContext check here or in getLong2.
     */
    public static void putLong2(String key, long value) {
        SharedPreferences preferences = appContext.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        preferences.edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long defaultValue, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        return preferences.getLong(key, defaultValue);
    }

    public static long getLong2(String key, long defaultValue) {
        SharedPreferences preferences = appContext.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        return preferences.getLong(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Needs init first. getBoolean2, by contrast, returns the default when appContext is null.
     */
    public static void putBoolean2(String key, boolean value) {
        SharedPreferences preferences = appContext.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultValue);
    }

    public static boolean getBoolean2(String key, boolean defaultValue) {
        if (appContext != null) {
            SharedPreferences preferences = appContext.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
            return preferences.getBoolean(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * Removed through apply, so a later read of the key gives the caller's default.
     */
    public static void remove(String key, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        preferences.edit().remove(key).apply();
    }

    /**
     * Needs init first. The bean is written with Java serialization, and its Base64 text
     * (Base64.DEFAULT, which wraps lines) is stored under key. A bean that is not Serializable, or
     * that holds a non-serializable field, throws inside the try: the error is printed and nothing
     * is stored.
     */
    public static void putObject(String key, Object bean) {
        SharedPreferences preferences = appContext.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(bean);
            byte[] beanBase64 = Base64.encode(baos.toByteArray(), Base64.DEFAULT);
            String beanString = new String(beanBase64);
            preferences.edit().putString(key, beanString).apply();
            oos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs init first. The caller casts the result and must handle null.
     */
    public static Object getObject(String key) {
        SharedPreferences preferences = appContext.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        Object object = null;
        String beanString = preferences.getString(key, "");
        // A missing key gives "", which decodes to zero bytes; ObjectInputStream then fails on the
        // missing header and null is returned. Base64.decode runs before the try, so text that is
        // not Base64 throws IllegalArgumentException.
        byte[] beanSource = Base64.decode(beanString.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(beanSource);
        try {
            ObjectInputStream ois = new ObjectInputStream(bais);
            object = ois.readObject();
            ois.close();
        } catch (Exception e) {

        }
        return object;
    }

    /**
     * Returns a new, mutable LinkedList. It is empty when init has not run, the key is absent, or
     * the text is not a JSON array. Errors are logged, and any elements read before an error stay
     * in the list.
     */
    public static List<String> getStringList(String nameKey) {
        List<String> nameList = new LinkedList<>();
        if (appContext == null) {
            return nameList;
        }
        SharedPreferences preferences = appContext.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        try {
            String nameString = preferences.getString(nameKey, "");
            if (!TextUtils.isEmpty(nameString)) {
                JSONArray jsonArray = new JSONArray(nameString);
                for (int index = 0; index < jsonArray.length(); index++) {
                    // getString coerces elements that are not strings, so a stored 5 comes back as
                    // "5".
                    nameList.add(jsonArray.getString(index));
                }
            }
        } catch (Exception e) {
            LogUtils.e("SPUtils", e.getMessage());
        }
        return nameList;
    }

    /**
     * Does nothing when init has not run. Each element is added in order, giving the same JSON
     * text that getStringList parses.
     */
    public static void putStringList(String nameKey, List<String> nameList) {
        if (appContext == null) {
            return;
        }
        SharedPreferences preferences = appContext.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        JSONArray jsonArray = new JSONArray();
        for (int index = 0; index < nameList.size(); index++) {
            jsonArray.put(nameList.get(index));
        }
        preferences.edit().putString(nameKey, jsonArray.toString()).apply();
    }

    /**
     * Same parsing as the single-argument getStringList, but through the caller's Context;
     * spFileName still comes from init.
     */
    public static List<String> getStringList(String nameKey, Context context) {
        List<String> nameList = new LinkedList<>();
        SharedPreferences preferences = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        try {
            String nameString = preferences.getString(nameKey, "");
            if (!TextUtils.isEmpty(nameString)) {
                JSONArray jsonArray = new JSONArray(nameString);
                for (int index = 0; index < jsonArray.length(); index++) {
                    nameList.add(jsonArray.getString(index));
                }
            }
        } catch (Exception e) {
            LogUtils.e("SPUtils", e.getMessage());
        }
        return nameList;
    }

    // The forms without a Context use appContext, like the methods ending in 2; the *WithContext
    // forms are the same as the forms that take a Context.

    public static String getString(String key, String defaultValue) {
        return getString2(key, defaultValue);
    }

    public static void putString(String key, String value) {
        putString2(key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getBoolean2(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean2(key, value);
    }

    public static int getInt(String key, int defaultValue) {
        return getInt2(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        putInt2(key, value);
    }

    /**
     * Writes through the caller's Context; only spFileName depends on init.
     */
    public static void putInt(String key, int value, Context context) {
        context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return getLong2(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        putLong2(key, value);
    }

    public static String getStringWithContext(String key, String defaultValue, Context context) {
        return getString(key, defaultValue, context);
    }

    public static void putStringWithContext(String key, String value, Context context) {
        putString(key, value, context);
    }

    public static boolean getBooleanWithContext(String key, boolean defaultValue, Context context) {
        return getBoolean(key, defaultValue, context);
    }

    public static void putBooleanWithContext(String key, boolean value, Context context) {
        putBoolean(key, value, context);
    }

    public static int getIntWithContext(String key, int defaultValue, Context context) {
        return getInt(key, defaultValue, context);
    }

    public static long getLongWithContext(String key, long defaultValue, Context context) {
        return getLong(key, defaultValue, context);
    }

    public static void putLongWithContext(String key, long value, Context context) {
        putLong(key, value, context);
    }

    public static List<String> getStringListWithContext(String nameKey, Context context) {
        return getStringList(nameKey, context);
    }

    /**
     * Written at once with commit(), for a value that must be on disk before the caller goes on.
     */
    public static void putBooleanSync(String key, boolean value, Context context) {
        // commit blocks the calling thread until the file is written, and its boolean success
        // result is dropped.
        context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    /**
     * Stored as a JSON array string, read back by getStringList.
     */
    public static void putList(String key, List<?> list) {
        // Without init the list is dropped without any error.
        if (appContext == null) {
            return;
        }
        putList(key, list, appContext);
    }

    public static void putList(String key, List<?> list, Context context) {
        // The JSONArray is built from the list, so a list of strings gives the same text as
        // putStringList and reads back through getStringList.
        context.getSharedPreferences(spFileName, Context.MODE_PRIVATE)
                .edit()
                .putString(key, new JSONArray(list).toString())
                .apply();
    }

    /**
     * Goes through putList, so the stored text matches what the appContext form of putStringList
     * writes.
     */
    public static void putStringList(String nameKey, List<String> nameList, Context context) {
        putList(nameKey, nameList, context);
    }

    /**
     * The SMB devices saved under the key (the VPN id), the same entry as SambaCache's.
     */
    public static List<SmbDevice> getSambDeviceList(String key, Context context) {
        // An absent or empty value, or stored JSON null (for which Gson returns null), gives a new
        // empty ArrayList. Text that is not valid JSON makes Gson throw JsonSyntaxException.
        String json = getString(key, "", context);
        // The anonymous TypeToken subclass keeps the List<SmbDevice> element type, so Gson builds
        // SmbDevice objects rather than maps.
        List<SmbDevice> devices = TextUtils.isEmpty(json) ? null
                : new Gson().fromJson(json, new TypeToken<List<SmbDevice>>() {
                }.getType());
        return devices == null ? new ArrayList<>() : devices;
    }

    public static void putSmabDeivceList(String key, Context context, List<SmbDevice> devices) {
        // Stored as a plain string through putString, so getString with the same key returns the
        // raw JSON. A null list is written as "null" and reads back as an empty list.
        putString(key, new Gson().toJson(devices), context);
    }

    public static List<StaticRouter> getStaticRouterList(String key, Context context) {
        String json = getString(key, "", context);
        List<StaticRouter> routers = TextUtils.isEmpty(json) ? null
                : new Gson().fromJson(json, new TypeToken<List<StaticRouter>>() {
                }.getType());
        // Same rules as getSambDeviceList: empty text or JSON null gives a new empty ArrayList,
        // and malformed JSON throws.
        return routers == null ? new ArrayList<>() : routers;
    }

    public static void putStaticRouterList(String key, Context context, List<StaticRouter> routers) {
        putString(key, new Gson().toJson(routers), context);
    }
}
