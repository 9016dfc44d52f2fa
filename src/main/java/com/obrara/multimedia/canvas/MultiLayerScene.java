/*
 * Lays several scenes out side by side in one frame. The lists layers, viewports and orders run in
 * parallel: entry i of each belongs to the same layer, so read and addLayer append to all three
 * together. Each frame, every layer renders into its own canvas sized from its viewport's
 * fractions of the frame. The canvases are then composited at their viewports' top-left corners.
 */
package com.obrara.multimedia.canvas;

import com.obrara.multimedia.canvas.data.Viewport;
import com.obrara.multimedia.json.JsonObject;
import com.obrara.multimedia.util.ImageSize;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Photos and videos side by side: each layer is a scene drawn into its own viewport of the frame,
 * in the order of the layers' indexes.
 */
public class MultiLayerScene extends Scene {

	final List<Scene> layers = new ArrayList<Scene>();
	final List<Viewport> viewports = new ArrayList<Viewport>();
	/**
	 * The drawing order of each layer, put on its canvas through setIndex before the canvases are
	 * composited.
	 */
	final List<Integer> orders = new ArrayList<Integer>();
	int templateId;

	public List<Scene> getLayers() {
		return layers;
	}

	public List<Scene> getScenes() {
		return layers;
	}

	public Scene getLayer(int index) {
		return layers.get(index);
	}

	/** The part of the frame the layer is drawn in, or null when it is not a layer of this scene */
	public Viewport getViewport(LayerScene layer) {
		int index = layers.indexOf(layer);
		return index < 0 ? null : viewports.get(index);
	}

	public int getTemplateId() {
		return templateId;
	}

	@Override
	public Editor getEditor() {
		return new Editor();
	}

	public Editor getLayerEditor() {
		return new Editor();
	}

	@Override
	void drawContent(PixelCanvas canvas, int time) {
		// Cleared first because layers are blended over what is already there and may leave parts
		// of the frame uncovered.
		canvas.clear();
		int w = canvas.getWidth();
		int h = canvas.getHeight();
		List<PixelCanvas> drawn = new ArrayList<PixelCanvas>();
		// Keyed by canvas identity, so each canvas finds its own viewport whatever order the list
		// is in when compositing.
		Map<PixelCanvas, Viewport> places = new IdentityHashMap<PixelCanvas, Viewport>();
		for (int i = 0; i < layers.size(); i++) {
			Viewport v = viewports.get(i);
			// Viewport sizes are fractions of the frame: a width of 0.5 on a 1280-pixel frame
			// gives 640, and max(1, ...) keeps a tiny viewport from making an empty canvas.
			int lw = Math.max(1, Math.round(v.width() * w));
			int lh = Math.max(1, Math.round(v.height() * h));
			PixelCanvas layer = new PixelCanvas(new ImageSize(lw, lh), true);
			// A layer shorter than this scene stays on its last frame rather than being asked for
			// a time past its end.
			layers.get(i).render(layer, Math.min(time, layers.get(i).duration), true);
			layer.setIndex(orders.get(i));
			drawn.add(layer);
			places.put(layer, v);
		}
		// Runs over the drawn canvases, which carry their orders, before they are composited in
		// the order the list then holds.
		new ColumnChangeRunnable(drawn).run();
		for (PixelCanvas layer : drawn) {
			Viewport v = places.get(layer);
			canvas.draw(layer, Math.round(v.left * w), Math.round(v.top * h), 1f);
		}
	}

	@Override
	void read(JSONObject json) throws JSONException {
		super.read(json);
		templateId = json.optInt("template_id");
		JSONArray array = json.getJSONArray("layers");
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			JSONArray v = o.getJSONArray("viewport");
			layers.add(Scene.fromJson(o.getJSONObject("scene"), region));
			viewports.add(new Viewport((float) v.getDouble(0), (float) v.getDouble(1), (float) v.getDouble(2), (float) v.getDouble(3)));
			// A layer without an order keeps its position in the array as its order.
			orders.add(o.optInt("order", i));
		}
	}

	@Override
	void write(JsonObject json) throws JSONException {
		json.putValue("template_id", templateId);
		JSONArray array = new JSONArray();
		for (int i = 0; i < layers.size(); i++) {
			Viewport v = viewports.get(i);
			JSONObject o = new JSONObject();
			o.put("scene", layers.get(i).toJsonObject());
			// Written as left, top, right, bottom, the same four values that read passes back into
			// a Viewport.
			o.put("viewport", new JSONArray().put(v.left).put(v.top).put(v.right).put(v.bottom));
			o.put("order", orders.get(i));
			array.put(o);
		}
		json.putValue("layers", array);
	}

	public class Editor extends Scene.Editor {

		/**
		 * Adds a layer of the given kind in the viewport, drawn after the layers before it.
		 */
		public <T extends Scene> T addLayer(Class<T> kind, Viewport viewport) {
			T layer = newScene(kind);
			// The new layer shares this scene's region and starts with its current duration.
			layer.region = region;
			layer.duration = duration;
			layers.add(layer);
			viewports.add(viewport);
			orders.add(layers.size() - 1);
			return layer;
		}

		public Editor setTemplateId(int value) {
			templateId = value;
			return this;
		}
	}
}
