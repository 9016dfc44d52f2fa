/*
 * Plays a scene's burst photos in turn, each for an equal slice of the scene's progress, and keeps
 * their paths in JSON under "image_paths". drawContent picks the photo for the given time. It
 * creates a FileMediaSource the first time a path is shown and reuses it from the map on later
 * frames.
 */
package com.obrara.multimedia.canvas;

import com.obrara.multimedia.json.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The photos of a burst shot played one after another, each for an equal share of the scene.
 */
public class BurstShotScene extends Scene {

	final List<String> imagePaths = new ArrayList<String>();
	private final Map<String, MediaSource> sources = new HashMap<String, MediaSource>();

	public int getImageCount() {
		return imagePaths.size();
	}

	public String getImagePath(int index) {
		return imagePaths.get(index);
	}

	@Override
	public Editor getEditor() {
		return new Editor();
	}

	@Override
	void drawContent(PixelCanvas canvas, int time) {
		canvas.clear();
		if (imagePaths.isEmpty()) {
			return;
		}
		// Example: with 4 photos, progress 0.6 gives index 2. Progress 1 would give 4, which the
		// min clamps to 3.
		int index = Math.min(imagePaths.size() - 1, (int) (progress(time) * imagePaths.size()));
		String path = imagePaths.get(index);
		MediaSource source = sources.get(path);
		if (source == null) {
			source = new FileMediaSource(path, region, surface());
			sources.put(path, source);
		}
		// Each photo fills the whole canvas.
		drawImage(canvas, source, new KenBurnsScaler(), 0f, 0, 0, canvas.getWidth(), canvas.getHeight());
	}

	@Override
	void read(JSONObject json) throws JSONException {
		super.read(json);
		// A missing "image_paths" key makes getJSONArray throw JSONException. Paths are appended
		// to whatever the list already holds.
		JSONArray array = json.getJSONArray("image_paths");
		for (int i = 0; i < array.length(); i++) {
			imagePaths.add(array.getString(i));
		}
	}

	@Override
	void write(JsonObject json) throws JSONException {
		json.putValue("image_paths", new JSONArray(imagePaths));
	}

	public class Editor extends Scene.Editor {

		public Editor setImagePaths(List<String> paths) {
			// The paths given replace the whole list rather than adding to it.
			imagePaths.clear();
			imagePaths.addAll(paths);
			return this;
		}
	}
}
