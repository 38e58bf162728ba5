/*
 * Reads string fields from org.json objects and turns missing keys, JSON nulls and parse errors
 * into a fallback value instead of an exception.
 */
package app.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	public static String getString(JSONObject object, String name) {
		return optString(object, name, "");
	}

	public static String parseString(String jsonStr, String name) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			return getString(json, name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null only for text that does not parse as a JSON object; a missing field gives "".
		return null;
	}

	public static String optString(JSONObject json, String name,
			String fallback) {
		try {
			if(json.has(name)) {
				// A JSON null reads back as the text "null", so it and a stored "null" string both
				// give the fallback. Numbers and booleans are coerced to text.
				if(!TextUtils.equals("null", json.getString(name))) {
					return json.getString(name);
				}
			}
		} catch (JSONException e) {

		}
		return fallback;
	}
}
