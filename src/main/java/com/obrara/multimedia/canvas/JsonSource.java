package com.obrara.multimedia.canvas;

import com.obrara.multimedia.json.JsonObject;

import org.json.JSONException;

/**
 * A part of a story that is stored as a JSON object.
 */
public interface JsonSource {

	JsonObject toJsonObject() throws JSONException;
}
