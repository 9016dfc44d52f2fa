/*
 * Stand-in under the shrunk name the code uses for the JSON writer (JSONValue): it hands on to
 * org.json.
 */
package org.b.a;

import org.json.JSONObject;

import java.util.Map;

public class c {
	/** The map (values may be maps, lists, strings, numbers, booleans or null) as JSON text. */
	public static String a(Map map) {
		return map == null ? "null" : new JSONObject(map).toString();
	}
}
