/*
 * Parses the text afresh on every call, so reading several fields parses it several times.
 */
package com.brivatia.common.utils;

import org.json.JSONObject;

/**
 * Reads one field of a JSON object text; a missing field or text that is not a JSON object gives
 * the empty value.
 */
public class JSONUtils {

    public static String parseJsonString(String json, String key) {
        try {
            // optString gives an empty string for a missing key, and malformed text throws, which
            // lands in the catch below.
            return new JSONObject(json).optString(key);
        } catch (Exception e) {
            return "";
        }
    }

    public static long parseJsonLong(String json, String key) {
        try {
            // optLong also converts numeric strings and gives 0 when the key is missing or cannot
            // be read as a number.
            return new JSONObject(json).optLong(key);
        } catch (Exception e) {
            return 0L;
        }
    }

    public static boolean parseJsonBoolean(String json, String key) {
        try {
            return new JSONObject(json).optBoolean(key);
        } catch (Exception e) {
            return false;
        }
    }
}
