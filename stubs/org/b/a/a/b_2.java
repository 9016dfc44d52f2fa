/*
 * Stand-in under the shrunk name the code uses for the JSON parser (JSONParser): it hands on to
 * org.json and returns objects as Maps and arrays as Lists.
 */
package org.b.a.a;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class b_2 {
	/** Parses JSON text: a Map, a List, a String, a Number, a Boolean or null. */
	public Object a(String text) throws c {
		if (text == null) {
			throw new c("no text");
		}
		try {
			JSONTokener tokener = new JSONTokener(text);
			Object value = tokener.nextValue();
			// org.json reads an unquoted word as a string; JSON text has none.
			if (value instanceof String && !text.trim().startsWith("\"")) {
				throw new c("unexpected text: " + text);
			}
			if (tokener.more()) {
				throw new c("text after the value");
			}
			return toJava(value);
		} catch (JSONException e) {
			throw new c(e.getMessage());
		}
	}

	private static Object toJava(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, toJava(object.get(key)));
			}
			return map;
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toJava(array.get(i)));
			}
			return list;
		}
		return value == JSONObject.NULL ? null : value;
	}
}
