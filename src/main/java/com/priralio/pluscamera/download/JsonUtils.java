/*
 * Static helpers for org.json that wrap a JsonParams object under one key and read optional keys,
 * giving null or a default when the key is absent.
 */
package com.priralio.pluscamera.download;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.priralio.pluscamera.request.base.JsonParams;

public class JsonUtils {
	public static String toJsonString(String tag, JsonParams params) {
		JSONObject parcel = new JSONObject();
		try {
			// If put throws, the trace is printed and the empty object "{}" is returned.
			parcel.put(tag, params.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parcel.toString();
	}

	public static String optString(JSONObject json, String key) throws JSONException {
		return json.has(key) ? json.getString(key) : null;
	}

	public static long optLong(JSONObject json, String key, long defaultValue) throws JSONException {
		return json.has(key) ? json.getLong(key) : defaultValue;
	}

	public static JSONArray optJsonArray(JSONObject json, String key) throws JSONException {
		return json.has(key) ? json.getJSONArray(key) : null;
	}
}
