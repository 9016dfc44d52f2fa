package com.obrara.multimedia.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtendedJsonObject extends JsonObject {

	public ExtendedJsonObject() {
	}

	public ExtendedJsonObject(String json) throws JSONException {
		super(json);
	}

	public ExtendedJsonObject(JSONObject source) throws JSONException {
		super(source);
	}

	/**
	 * A copy of the array, so changes to it do not reach this object.
	 */
	public ExtendedJsonArray getArray(String key) throws JSONException {
		return new ExtendedJsonArray(getJSONArray(key));
	}

	/**
	 * The array held under the key, so values put into it are stored in this object.
	 */
	public ExtendedJsonArray getWritableArray(String key) throws JSONException {
		JSONArray array = getJSONArray(key);
		if (!(array instanceof ExtendedJsonArray)) {
			array = new ExtendedJsonArray(array);
			put(key, array);
		}
		return (ExtendedJsonArray) array;
	}

	public ExtendedJsonObject getObject(String key) throws JSONException {
		JSONObject object = getJSONObject(key);
		if (!(object instanceof ExtendedJsonObject)) {
			object = new ExtendedJsonObject(object);
			put(key, object);
		}
		return (ExtendedJsonObject) object;
	}
}
