/*
 * A full-frame photo scene: its media source is drawn through its Ken Burns scaler at the scene's
 * progress, with a numbered filter style. JSON keeps the source, the viewports and the style, and
 * the editor swaps the photo or the style.
 */
package com.obrara.multimedia.canvas;

import com.obrara.multimedia.json.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A photo, panned and zoomed by its Ken Burns scaler.
 */
public class ImageFileScene extends Scene {

	MediaSource source;
	final KenBurnsScaler scaler = new KenBurnsScaler();
	int style;

	public MediaSource getMediaSource() {
		return source;
	}

	public KenBurnsScaler getScaler() {
		return scaler;
	}

	/** The photo's filter style, as the editor numbers them */
	public int getStyle() {
		return style;
	}

	@Override
	public Editor getEditor() {
		return new Editor();
	}

	public Editor getImageEditor() {
		return new Editor();
	}

	@Override
	void drawContent(PixelCanvas canvas, int time) {
		canvas.clear();
		drawImage(canvas, source, style, scaler, progress(time), 0, 0, canvas.getWidth(), canvas.getHeight());
	}

	@Override
	void read(JSONObject json) throws JSONException {
		super.read(json);
		// The region is passed as the source's callback, told when the source decodes.
		source = MediaSource.fromJson(json.getJSONObject("source"), region, surface());
		// "viewports" is optional; without it the scaler crops the photo to the frame around its
		// centre.
		scaler.read(json.optJSONArray("viewports"));
		style = json.optInt("style");
	}

	@Override
	void write(JsonObject json) throws JSONException {
		json.putValue("source", source.toJsonObject());
		json.putValue("viewports", scaler.toJson());
		json.putValue("style", style);
	}

	public class Editor extends Scene.Editor {

		@Override
		public ImageFileScene getTarget() {
			return ImageFileScene.this;
		}

		public Editor setImagePath(String path) {
			// Only the source changes; the scaler's viewports stay as they were.
			source = new FileMediaSource(path, region, surface());
			return this;
		}

		public Editor setStyle(int value) {
			style = value;
			return this;
		}
	}
}
