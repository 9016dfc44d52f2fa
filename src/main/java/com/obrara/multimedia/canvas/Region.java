package com.obrara.multimedia.canvas;

import com.obrara.multimedia.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The scenes of a story in playing order, and the surface they are drawn for.
 */
public class Region extends JsonTypeFilter implements Callback {

	private final List<Scene> scenes = new ArrayList<Scene>();
	private final Visualizer visualizer;
	private Surface surface = Surface.NHD;
	private int sourceCount;
	private int decodedCount;

	Region(Visualizer visualizer) {
		this.visualizer = visualizer;
	}

	public synchronized List<Scene> getScenes() {
		return new ArrayList<Scene>(scenes);
	}

	public synchronized Scene getScene(int index) {
		return scenes.get(index);
	}

	public synchronized int getSceneCount() {
		return scenes.size();
	}

	public Surface getSurface() {
		return surface;
	}

	public Editor getEditor() {
		return new Editor();
	}

	public Editor edit() {
		return new Editor();
	}

	/** Length of the story in milliseconds */
	public synchronized int getDuration() {
		int total = 0;
		for (Scene scene : scenes) {
			total += scene.duration;
		}
		return total;
	}

	void onSceneChanged() {
		if (visualizer != null) {
			visualizer.onChanged();
		}
	}

	@Override
	public void onDecoded(MediaSource source) {
		int decoded, total;
		synchronized (this) {
			decoded = ++decodedCount;
			total = sourceCount;
		}
		if (visualizer != null) {
			visualizer.onBuffering(decoded, total);
		}
	}

	/**
	 * Draws the story's frame at the given time. The first part of a scene with a transition
	 * mixes in the last frame of the scene before. Drawn from a copy of the scenes, so that no
	 * lock is held while sources decode and listeners hear of it.
	 */
	void render(PixelCanvas canvas, int time) {
		List<Scene> scenes = getScenes();
		int start = 0;
		for (int i = 0; i < scenes.size(); i++) {
			Scene scene = scenes.get(i);
			if (time < start + scene.duration || i == scenes.size() - 1) {
				int local = Math.min(time - start, scene.duration);
				scene.render(canvas, local, true);
				Transition transition = scene.transition;
				if (i > 0 && transition != null && local < transition.getDuration()) {
					Scene previous = scenes.get(i - 1);
					PixelCanvas from = new PixelCanvas(canvas.getSize(), false);
					PixelCanvas to = new PixelCanvas(canvas.getSize(), false);
					previous.render(from, previous.duration, true);
					to.copyFrom(canvas);
					transition.draw(canvas, from, to, (float) local / transition.getDuration());
				}
				return;
			}
			start += scene.duration;
		}
		canvas.clear();
	}

	@Override
	public synchronized JsonObject toJsonObject() throws JSONException {
		JsonObject json = new JsonObject();
		json.putValue("type", "region");
		json.putValue("surface", surface.value);
		JSONArray array = new JSONArray();
		for (Scene scene : scenes) {
			array.put(scene.toJsonObject());
		}
		json.putValue("scenes", array);
		return json;
	}

	/**
	 * Replaces the scenes by those of the JSON object, counting its media sources so that the
	 * decoding can be followed.
	 */
	synchronized void read(JsonObject json) throws JSONException {
		List<Scene> loaded = new ArrayList<Scene>();
		Surface named = Surface.fromValue(json.optString("surface"));
		surface = named == null ? Surface.NHD : named;
		JSONArray array = json.getJSONArray("scenes");
		for (int i = 0; i < array.length(); i++) {
			loaded.add(Scene.fromJson(array.getJSONObject(i), this));
		}
		scenes.clear();
		scenes.addAll(loaded);
		sourceCount = collectTypes(json, "_source").size();
		decodedCount = 0;
	}

	synchronized boolean isDecoded() {
		return decodedCount >= sourceCount;
	}

	synchronized void clear() {
		scenes.clear();
		sourceCount = 0;
		decodedCount = 0;
	}

	public class Builder {

		/**
		 * Adds a new scene of the given kind at the end of the story.
		 */
		public <T extends Scene> T addScene(Class<T> kind) {
			T scene = Scene.newScene(kind);
			scene.region = Region.this;
			synchronized (Region.this) {
				scenes.add(scene);
			}
			onSceneChanged();
			return scene;
		}
	}

	public class Editor extends Builder {

		/**
		 * Adds a new scene of the given kind before the scene at the index; an index past the
		 * end adds it at the end.
		 */
		public <T extends Scene> T insertScene(Class<T> kind, int index) {
			T scene = Scene.newScene(kind);
			scene.region = Region.this;
			synchronized (Region.this) {
				scenes.add(Math.max(0, Math.min(index, scenes.size())), scene);
			}
			onSceneChanged();
			return scene;
		}

		public Editor start() {
			return this;
		}

		public Region finish() {
			onSceneChanged();
			return Region.this;
		}

		public void clear() {
			Region.this.clear();
			onSceneChanged();
		}

		private Scene target;

		/** Makes the scene the one that following changes of this editor apply to. */
		public Editor select(Scene scene) {
			target = scene;
			return this;
		}

		/** The selected scene, else the last scene of the story; null when it has none */
		public Scene getTargetScene() {
			synchronized (Region.this) {
				return target != null ? target : (scenes.isEmpty() ? null : scenes.get(scenes.size() - 1));
			}
		}

		public <T extends Scene> T getScene(Class<T> kind, int index) {
			return kind.cast(Region.this.getScene(index));
		}

		public void moveScene(int from, int to) {
			synchronized (Region.this) {
				scenes.add(to, scenes.remove(from));
			}
			onSceneChanged();
		}

		public void removeScene(int index) {
			synchronized (Region.this) {
				scenes.remove(index);
			}
			onSceneChanged();
		}
	}
}
