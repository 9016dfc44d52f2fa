/*
 * Gives JSON-backed sources helpers to read a version string and to gather nested objects by their
 * "type" value. collectTypes walks the tree depth-first, with collectFromObject and
 * collectFromArray calling each other. Matches are appended to one shared list in traversal order.
 */
package com.obrara.multimedia.canvas;

import com.obrara.multimedia.Version;
import com.obrara.multimedia.json.JsonArray;
import com.obrara.multimedia.json.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

/* package */abstract class JsonTypeFilter implements JsonSource {

	protected static Version readVersion(JsonObject jsonObject) throws JSONException {
		return new Version(jsonObject.getStringValue("version"));
	}

	/**
	 * Recursively collects every object whose "type" value ends with one of the given suffixes.
	 */
	/* package */static ArrayList<JsonObject> collectTypes(JsonObject json, String... keys) throws JSONException {
		ArrayList<JsonObject> out = new ArrayList<JsonObject>();
		collectFromObject(json, out, keys);
		return out;
	}

	private static void collectFromObject(JsonObject json, List<JsonObject> out, String... keys) throws JSONException {
		Iterator<String> iterator = json.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			Object value = json.get(key);
			// For a String "type" the enclosing object is added if the value ends with any suffix,
			// e.g. "canvas.image" with suffixes ("image", "video") matches on "image". Other keys
			// of that object are still walked, so nested matches are added as well.
			if (key.equals("type") && value instanceof String) {
				loop: for (String s : keys) {
					String string = (String) value;
					if (string.endsWith(s)) {
						out.add(json);
						// Breaking after the first hit keeps an object that matches several
						// suffixes from being added more than once.
						break loop;
					}
				}
			} else if (value instanceof JsonObject) {
				collectFromObject((JsonObject) value, out, keys);
			} else if (value instanceof JsonArray) {
				collectFromArray((JsonArray) value, out, keys);
			}
		}
	}

	private static void collectFromArray(JsonArray json, List<JsonObject> out, String... keys) throws JSONException {
		final int count = json.length();
		// Only objects and arrays inside arrays are visited; plain values such as strings are
		// skipped.
		for (int i = 0; i != count; ++i) {
			Object value = json.get(i);
			if (value instanceof JsonObject) {
				collectFromObject((JsonObject) value, out, keys);
			} else if (value instanceof JsonArray) {
				collectFromArray((JsonArray) value, out, keys);
			}
		}
	}
}
