/*
 * One photo layer of a multi-layer scene, drawn over the full canvas through its Ken Burns scaler
 * at the scene's progress. It is stored as JSON with its source and viewports.
 */
package com.obrara.multimedia.canvas;

import com.obrara.multimedia.json.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A photo shown in one part of a multi-layer scene, panned and zoomed by its scaler.
 */
public class LayerScene extends Scene {

	MediaSource source;
	final KenBurnsScaler scaler = new KenBurnsScaler();

	public String getImagePath() {
		// Null when the source is not an image file or is unset.
		return source instanceof FileMediaSource ? ((FileMediaSource) source).getPath() : null;
	}

	public KenBurnsScaler getScaler() {
		return scaler;
	}

	@Override
	public Editor getEditor() {
		return new Editor();
	}

	@Override
	void drawContent(PixelCanvas canvas, int time) {
		canvas.clear();
		drawImage(canvas, source, scaler, progress(time), 0, 0, canvas.getWidth(), canvas.getHeight());
	}

	@Override
	void read(JSONObject json) throws JSONException {
		super.read(json);
		// The region is the source's callback; missing viewports leave the scaler cropping around
		// the centre.
		source = MediaSource.fromJson(json.getJSONObject("source"), region, surface());
		scaler.read(json.optJSONArray("viewports"));
	}

	@Override
	void write(JsonObject json) throws JSONException {
		json.putValue("source", source.toJsonObject());
		json.putValue("viewports", scaler.toJson());
	}

	public class Editor extends Scene.Editor {

		public Editor setImagePath(String path) {
			// Replaces the source; the viewports are kept.
			source = new FileMediaSource(path, region, surface());
			return this;
		}
	}
}
