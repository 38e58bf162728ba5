/*
 * Builds the JSON request bodies and reads values from replies. Build failures are logged rather
 * than thrown, so callers always get an object back, even when it is incomplete. Reading a key
 * goes through the shared helper in app.common2.
 */
package dandelion.com.oray.dandelion.utils;

import com.brivatia.common.utils.LogUtils;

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
        // A JSONException, for example from a null key, is thrown before the remaining entries are
        // added. The object built so far is still returned, and the failure is only logged.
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
            // The lists are copied into JSON arrays in their own order, so the order of the DNS
            // servers is kept.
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
        // This delegates to the shared helper, so missing keys give the "" case described above
        // rather than an exception.
        return app.common2.JsonUtils.getStringOrEmpty(jsonObject, key);
    }
}
