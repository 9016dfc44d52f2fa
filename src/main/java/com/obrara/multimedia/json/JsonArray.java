package com.obrara.multimedia.json;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * JSONArray whose nested objects and arrays are ExtendedJsonObject and ExtendedJsonArray.
 */
public class JsonArray extends JSONArray {

	public JsonArray() {
	}

	public JsonArray(JSONArray source) throws JSONException {
		for (int i = 0; i < source.length(); i++) {
			put(JsonObject.extend(source.get(i)));
		}
	}
}
