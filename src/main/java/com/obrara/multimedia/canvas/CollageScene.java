/*
 * Draws a set of photos as a grid on white and stores them, with their edit settings, as JSON.
 * drawContent works out the columns and rows from the element count, then gives each element a
 * cell inset by half the border on every side, so neighbouring cells leave a white line of BORDER
 * pixels between them. A media source is made the first time each path is drawn and kept in a map,
 * with the region as the callback told when it decodes. The editor replaces the element list and
 * the style used for every cell.
 */
package com.obrara.multimedia.canvas;

import com.obrara.imageanalysis.edit.AnimationController;
import com.obrara.imageanalysis.model.Position;
import com.obrara.multimedia.canvas.data.CollageElement;
import com.obrara.multimedia.json.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several photos at once, in a grid of as many columns as the square root of their count, rounded
 * up, with a line of the border colour between the cells.
 */
public class CollageScene extends Scene {

	/**
	 * Pixels of white left between two cells; each cell gives up half of it on every side.
	 */
	private static final int BORDER = 4;

	List<CollageElement> elements = new ArrayList<CollageElement>();
	int style;
	/**
	 * One source per element path, made on first draw; elements with the same path share a source.
	 */
	private final Map<String, MediaSource> sources = new HashMap<String, MediaSource>();

	public List<CollageElement> getElements() {
		return elements;
	}

	public int getStyle() {
		return style;
	}

	@Override
	public Editor getEditor() {
		return new Editor();
	}

	@Override
	void drawContent(PixelCanvas canvas, int time) {
		canvas.fill(0xFFFFFFFF);
		int count = elements.size();
		if (count == 0) {
			return;
		}
		// For 5 elements, columns = ceil(sqrt 5) = 3 and rows = (5 + 2) / 3 = 2, which leaves the
		// last cell of the second row white.
		int columns = (int) Math.ceil(Math.sqrt(count));
		int rows = (count + columns - 1) / columns;
		int w = canvas.getWidth();
		int h = canvas.getHeight();
		for (int i = 0; i < count; i++) {
			CollageElement element = elements.get(i);
			MediaSource source = sources.get(element.path);
			if (source == null) {
				source = new FileMediaSource(element.path, region, surface());
				sources.put(element.path, source);
			}
			// Cells fill row by row; on a 900-wide canvas with 3 columns, element 4 is column 1,
			// row 1, spanning x 302 to 598.
			int column = i % columns;
			int row = i / columns;
			drawImage(canvas, source, style, new KenBurnsScaler(), 0f, column * w / columns + BORDER / 2, row * h / rows + BORDER / 2,
					(column + 1) * w / columns - BORDER / 2, (row + 1) * h / rows - BORDER / 2);
		}
	}

	@Override
	void read(JSONObject json) throws JSONException {
		super.read(json);
		style = json.optInt("style");
		// "elements" is required, and parsed elements are appended to the current list. Missing
		// optional keys default to orientation "0", scale and zoom 1, alpha 255, and offsets and
		// centre 0.
		JSONArray array = json.getJSONArray("elements");
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			CollageElement e = new CollageElement();
			e.id = o.getInt("id");
			e.path = o.getString("path");
			e.orientation = o.optString("orientation", "0");
			AnimationController info = e.editInfo;
			info.templateId = o.optInt("template_id");
			info.scale = (float) o.optDouble("scale", 1);
			info.angle = o.optInt("angle");
			info.offsetX = (float) o.optDouble("offset_x", 0);
			info.offsetY = (float) o.optDouble("offset_y", 0);
			info.frameWidth = o.optInt("frame_width");
			info.frameHeight = o.optInt("frame_height");
			info.zoom = (float) o.optDouble("zoom", 1);
			info.alpha = o.optInt("alpha", 255);
			info.flip = o.optBoolean("flip");
			info.center = new Position((float) o.optDouble("center_x", 0), (float) o.optDouble("center_y", 0));
			elements.add(e);
		}
	}

	@Override
	void write(JsonObject json) throws JSONException {
		json.putValue("style", style);
		JSONArray array = new JSONArray();
		for (CollageElement e : elements) {
			AnimationController info = e.editInfo;
			JSONObject o = new JSONObject();
			o.put("id", e.id);
			o.put("path", e.path);
			o.put("orientation", e.orientation);
			o.put("template_id", info.templateId);
			o.put("scale", info.scale);
			o.put("angle", info.angle);
			o.put("offset_x", info.offsetX);
			o.put("offset_y", info.offsetY);
			o.put("frame_width", info.frameWidth);
			o.put("frame_height", info.frameHeight);
			o.put("zoom", info.zoom);
			o.put("alpha", info.alpha);
			o.put("flip", info.flip);
			// The centre is written only when it is set; read gives it (0, 0) when these keys are
			// absent.
			if (info.center != null) {
				o.put("center_x", info.center.x);
				o.put("center_y", info.center.y);
			}
			array.put(o);
		}
		json.putValue("elements", array);
	}

	public class Editor extends Scene.Editor {

		public Editor setElements(List<CollageElement> list) {
			// Copies the list, so later changes to the caller's list do not reach the scene.
			elements = new ArrayList<CollageElement>(list);
			return this;
		}

		public Editor setStyle(int value) {
			style = value;
			return this;
		}
	}
}
