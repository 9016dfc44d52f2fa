package com.obrara.multimedia.canvas;

import com.obrara.multimedia.data.SceneFeatures;
import com.obrara.multimedia.json.ExtendedJsonObject;
import com.obrara.multimedia.json.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Something drawn over a scene's frame, such as a text, a sticker or a fade in.
 */
public abstract class Effect implements JsonSource {

	private SceneFeatures metadata = new SceneFeatures();

	public ExtendedJsonObject getMetadata() {
		return metadata;
	}

	/**
	 * Draws the effect over the frame of a scene at the given time, both in milliseconds.
	 */
	abstract void apply(PixelCanvas canvas, int time, int sceneDuration);

	abstract String typeName();

	abstract void read(JSONObject json) throws JSONException;

	abstract void write(JsonObject json) throws JSONException;

	@Override
	public JsonObject toJsonObject() throws JSONException {
		JsonObject json = new JsonObject();
		json.putValue("type", typeName());
		json.putValue("metadata", metadata);
		write(json);
		return json;
	}

	static Effect fromJson(JSONObject json) throws JSONException {
		String type = json.getString("type");
		Effect effect;
		if (type.equals("textEffect")) {
			effect = new TextEffect();
		} else if (type.equals("stickerEffect")) {
			effect = new StickerEffect();
		} else if (type.equals("enterEffect")) {
			effect = new EnterEffect();
		} else if (type.equals("stepAppearEffect")) {
			effect = new StepAppearEffect();
		} else {
			throw new JSONException("unknown effect type : " + type);
		}
		JSONObject metadata = json.optJSONObject("metadata");
		if (metadata != null) {
			effect.metadata = new SceneFeatures(metadata);
		}
		effect.read(json);
		return effect;
	}
}
