package com.obrara.multimedia.data;

import com.obrara.multimedia.json.ExtendedJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Metadata of a scene or an effect: its type tag and the features it keeps ("maintain_feature").
 */
public class SceneFeatures extends ExtendedJsonObject {

	public SceneFeatures() {
	}

	public SceneFeatures(JSONObject source) throws JSONException {
		super(source);
	}
}
