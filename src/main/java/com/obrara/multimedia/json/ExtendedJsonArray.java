/*
 * Reads the array's entries as ExtendedJsonObject, taking each through JsonObject.extend, so
 * nested objects offer the extended accessors.
 */
package com.obrara.multimedia.json;

import org.json.JSONArray;
import org.json.JSONException;

public class ExtendedJsonArray extends JsonArray {

	public ExtendedJsonArray() {
	}

	public ExtendedJsonArray(JSONArray source) throws JSONException {
		super(source);
	}

	public ExtendedJsonObject getObject(int index) throws JSONException {
		return (ExtendedJsonObject) JsonObject.extend(getJSONObject(index));
	}
}
