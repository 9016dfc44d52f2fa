package com.obrara.multimedia.canvas;

import com.obrara.multimedia.json.JsonObject;
import com.obrara.multimedia.util.EnumUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A recap of the story: chosen scenes of the region shown again in turn, each for an equal share
 * of this scene, with its transitions between them. Scenes are chosen by position, counted from
 * 1 over the photo, collage, multi-layer, burst shot and video scenes of the region.
 */
public class CollectionScene extends Scene {

	/** CIRCULAR_LIST uses the transitions again from the first when the scenes outnumber them */
	public enum Order {
		CIRCULAR_LIST
	}

	final List<Integer> collectableScenes = new ArrayList<Integer>();
	final List<Transition> transitions = new ArrayList<Transition>();
	Order order = Order.CIRCULAR_LIST;

	public Builder getBuilder() {
		return new Builder();
	}

	@Override
	public Editor getEditor() {
		return new Editor();
	}

	/**
	 * The region's scenes that take a position.
	 */
	static List<Scene> positioned(Region region) {
		List<Scene> list = new ArrayList<Scene>();
		if (region != null) {
			for (Scene scene : region.getScenes()) {
				if (scene instanceof ImageFileScene || scene instanceof CollageScene || scene instanceof MultiLayerScene
						|| scene instanceof BurstShotScene || scene instanceof VideoFileScene) {
					list.add(scene);
				}
			}
		}
		return list;
	}

	@Override
	void drawContent(PixelCanvas canvas, int time) {
		canvas.clear();
		List<Scene> all = positioned(region);
		List<Scene> items = new ArrayList<Scene>();
		for (int position : collectableScenes) {
			if (position >= 1 && position <= all.size()) {
				items.add(all.get(position - 1));
			}
		}
		if (items.isEmpty()) {
			return;
		}
		int slot = Math.max(1, duration / items.size());
		int index = Math.min(items.size() - 1, time / slot);
		int local = time - index * slot;
		items.get(index).render(canvas, local, true);
		if (index > 0 && !transitions.isEmpty()) {
			Transition transition = transitions.get((index - 1) % transitions.size());
			if (local < transition.getDuration()) {
				PixelCanvas from = new PixelCanvas(canvas.getSize(), false);
				PixelCanvas to = new PixelCanvas(canvas.getSize(), false);
				items.get(index - 1).render(from, slot, true);
				to.copyFrom(canvas);
				transition.draw(canvas, from, to, (float) local / transition.getDuration());
			}
		}
	}

	@Override
	void read(JSONObject json) throws JSONException {
		super.read(json);
		JSONArray array = json.getJSONArray("collectable_scenes");
		for (int i = 0; i < array.length(); i++) {
			collectableScenes.add(array.getInt(i));
		}
		array = json.getJSONArray("transitions");
		for (int i = 0; i < array.length(); i++) {
			transitions.add(Transition.fromJson(array.getJSONObject(i)));
		}
		order = EnumUtils.parse(json.getString("order"), Order.class);
	}

	@Override
	void write(JsonObject json) throws JSONException {
		json.putValue("collectable_scenes", new JSONArray(collectableScenes));
		JSONArray array = new JSONArray();
		for (Transition transition : transitions) {
			array.put(transition.toJsonObject());
		}
		json.putValue("transitions", array);
		json.putValue("order", order.name());
	}

	public class Builder extends Scene.Editor {

		public Builder setCollectableScenes(List<Integer> positions) {
			collectableScenes.clear();
			collectableScenes.addAll(positions);
			return this;
		}

		/**
		 * Adds a transition of the given kind, shown before the next scene of the recap.
		 */
		public <T extends Transition> T addTransition(Class<T> kind) {
			try {
				T transition = kind.getConstructor().newInstance();
				transition.setDuration(Math.min(500, duration / 4));
				transitions.add(transition);
				return transition;
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException("not a transition class : " + kind, e);
			}
		}

		public Builder setOrder(Order value) {
			order = value;
			return this;
		}
	}

	public class Editor extends Builder {
	}
}
