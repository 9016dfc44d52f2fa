/*
 * Shows one still picture at the end of a story, decoded once from a file path or an app drawable
 * and then kept as a pixel canvas. The drawable is reached through the application context that
 * CanvasManager holds, so it can only load after that is initialised. The editor can change the
 * path and the duration, and a new path drops the kept image.
 */
package com.obrara.multimedia.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obrara.multimedia.json.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The closing picture of a story: an image file or a drawable of the app, under its texts.
 */
public class DummyScene extends Scene {

	String imagePath;
	int drawableId;
	private PixelCanvas image;

	@Override
	public Editor getEditor() {
		return new Editor();
	}

	public Editor edit() {
		return new Editor();
	}

	@Override
	void drawContent(PixelCanvas canvas, int time) {
		canvas.clear();
		// Decoding happens on the first draw; on failure nothing is kept, so the next frame tries
		// again.
		if (image == null) {
			Bitmap bitmap = null;
			Context context = CanvasManager.environment.getContext();
			// A path wins over a drawable id; an id of 0 means no drawable.
			if (imagePath != null) {
				bitmap = BitmapFactory.decodeFile(imagePath);
			} else if (drawableId != 0 && context != null) {
				bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
			}
			if (bitmap == null) {
				return;
			}
			image = PixelCanvas.fromBitmap(bitmap);
		}
		new KenBurnsScaler().draw(canvas, image, 0f, 0, 0, canvas.getWidth(), canvas.getHeight());
	}

	@Override
	void read(JSONObject json) throws JSONException {
		super.read(json);
		imagePath = json.optString("image_path", null);
		JSONObject resource = json.optJSONObject("image_resource");
		// Without "image_resource" the drawable id is 0, meaning no drawable.
		drawableId = resource == null ? 0 : resource.getInt("drawable_id");
	}

	@Override
	void write(JsonObject json) throws JSONException {
		if (imagePath != null) {
			json.putValue("image_path", imagePath);
		}
		json.putValue("image_resource", new JSONObject().put("drawable_id", drawableId));
	}

	public class Editor extends Scene.Editor {

		@Override
		public Editor setDuration(int value) {
			super.setDuration(value);
			return this;
		}

		public Editor setImagePath(String path) {
			imagePath = path;
			// Dropping the kept image makes the next draw decode the new file.
			image = null;
			return this;
		}
	}
}
