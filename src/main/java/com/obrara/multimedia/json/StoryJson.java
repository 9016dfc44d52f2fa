package com.obrara.multimedia.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A whole story project as stored: version, surface, audio and the region of scenes.
 */
public class StoryJson extends ExtendedJsonObject {

	public StoryJson(String json) throws JSONException {
		super(json);
	}

	public StoryJson(JSONObject source) throws JSONException {
		super(source);
	}
}
