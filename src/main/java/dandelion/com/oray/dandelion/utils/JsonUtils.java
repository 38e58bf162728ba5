package dandelion.com.oray.dandelion.utils;

import com.brivatia.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON request bodies of the visitor API.
 */
public class JsonUtils {
    private static final String TAG = "JsonUtils";

    /**
     * One JSON object holding every entry of the map.
     */
    public static String parseMap2JSON(Map<String, String> params) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "parse map failure for " + e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * The DNS setting of one VPN ID: {"vpnid":..., "primary":[...], "secondary":[...]}.
     */
    public static JSONObject parseDnsJson(String vpnId, List<String> primary, List<String> secondary) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("vpnid", vpnId);
            jsonObject.put("primary", new JSONArray(primary));
            jsonObject.put("secondary", new JSONArray(secondary));
        } catch (JSONException e) {
            LogUtils.e(TAG, "parse dns failure for " + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * The text of one key of the object; "" when the key is missing or null.
     */
    public static String parseJsonString(JSONObject jsonObject, String key) {
        return app.common2.JsonUtils.getStringOrEmpty(jsonObject, key);
    }

    /**
     * The text of one key of the object; "" when the key is missing or null.
     */
    public static String getString(JSONObject jsonObject, String key) {
        return parseJsonString(jsonObject, key);
    }

    /**
     * The flag of one key of the object; false when the key is missing or not a boolean.
     */
    public static boolean parseJsonBoolean(JSONObject jsonObject, String key) {
        return app.common2.JsonUtils.getBooleanOrFalse(jsonObject, key);
    }

    /**
     * The strings of a JSON array.
     */
    public static ArrayList<String> parseJson2StringList(String json) {
        return app.common2.JsonUtils.parseStringList(json);
    }

    /**
     * The level information of the user (userid, typeid, expiredays...).
     */
    public static HashMap<String, String> parseLevelInfo(String levelInfo) throws JSONException {
        return app.common2.JsonUtils.parseLevelInfo(levelInfo);
    }

    /**
     * The "code" of a result; -1 when it is missing or the text is no JSON.
     */
    public static int parseResultCode(String result) {
        return app.common2.JsonUtils.parseResultCode(result);
    }

    /**
     * The "expiredays" of the expiry answer; "" when it is missing.
     */
    public static String getExpireDays(String json) throws JSONException {
        return parseJsonString(new JSONObject(json), "expiredays");
    }

    /**
     * Every top-level key of the config answer with its text.
     */
    public static HashMap<String, String> parseConfig(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        HashMap<String, String> config = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            config.put(key, parseJsonString(jsonObject, key));
        }
        return config;
    }
}
