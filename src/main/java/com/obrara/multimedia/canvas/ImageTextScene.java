/*
 * Draws lines of text on a solid background, centred as a block. Each line takes 1.5 times its
 * size in height, scaled by the canvas width over the text reference width, and the block's top is
 * set so equal space is left above and below. JSON stores the background colour and each line's
 * text, colour and size.
 */
package com.obrara.multimedia.canvas;

import com.obrara.multimedia.canvas.text.TextLine;
import com.obrara.multimedia.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lines of text over a plain colour, stacked in the middle of the frame.
 */
public class ImageTextScene extends Scene {

	final List<TextLine> lines = new ArrayList<TextLine>();
	int backgroundColor = 0xFF000000;

	public List<TextLine> getTextLines() {
		// Returns a copy, so callers cannot change the scene's lines.
		return new ArrayList<TextLine>(lines);
	}

	@Override
	public Editor getEditor() {
		return new Editor();
	}

	public Editor edit() {
		return new Editor();
	}

	@Override
	void drawContent(PixelCanvas canvas, int time) {
		canvas.fill(backgroundColor);
		float scale = canvas.getWidth() / TextEffect.REFERENCE_WIDTH;
		int total = 0;
		for (TextLine line : lines) {
			total += Math.round(line.getSize() * 1.5f * scale);
		}
		// With scale 1 and two lines of size 40, each line is 60 high and the total is 120, so on
		// a 720-high canvas the block starts at 300. If the lines are taller than the canvas, top
		// goes negative.
		int top = (canvas.getHeight() - total) / 2;
		for (TextLine line : lines) {
			int height = Math.round(line.getSize() * 1.5f * scale);
			TextEffect.drawText(canvas, line.getText(), line.getColor(), line.getSize() * scale, 0, top, canvas.getWidth(), top + height, 1f);
			top += height;
		}
	}

	@Override
	void read(JSONObject json) throws JSONException {
		super.read(json);
		backgroundColor = json.optInt("background_color", 0xFF000000);
		JSONArray array = json.getJSONArray("lines");
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			// Text, colour and size are required for each line; lines are appended.
			lines.add(new TextLine(o.getString("text"), o.getInt("color"), (float) o.getDouble("size")));
		}
	}

	@Override
	void write(JsonObject json) throws JSONException {
		json.putValue("background_color", backgroundColor);
		JSONArray array = new JSONArray();
		for (TextLine line : lines) {
			array.put(new JSONObject().put("text", line.getText()).put("color", line.getColor()).put("size", line.getSize()));
		}
		json.putValue("lines", array);
	}

	public class Editor extends Scene.Editor {

		public Editor setTextLines(List<TextLine> list) {
			lines.clear();
			lines.addAll(list);
			return this;
		}
	}
}
