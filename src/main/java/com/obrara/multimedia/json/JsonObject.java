package com.obrara.multimedia.json;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject whose nested objects and arrays are themselves ExtendedJsonObject and
 * ExtendedJsonArray, so a walk over the tree meets only these types.
 */
public class JsonObject extends JSONObject {

	public JsonObject() {
	}

	public JsonObject(String json) throws JSONException {
		this(new JSONObject(json));
	}

	public JsonObject(JSONObject source) throws JSONException {
		Iterator<String> keys = source.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			put(key, extend(source.get(key)));
		}
	}

	static Object extend(Object value) throws JSONException {
		if (value instanceof JSONObject && !(value instanceof ExtendedJsonObject)) {
			return new ExtendedJsonObject((JSONObject) value);
		}
		if (value instanceof JSONArray && !(value instanceof ExtendedJsonArray)) {
			return new ExtendedJsonArray((JSONArray) value);
		}
		return value;
	}

	public String getStringValue(String key) throws JSONException {
		return getString(key);
	}

	public JsonObject putValue(String key, Object value) throws JSONException {
		put(key, extend(value));
		return this;
	}
}
