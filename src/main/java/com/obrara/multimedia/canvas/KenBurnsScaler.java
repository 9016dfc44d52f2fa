package com.obrara.multimedia.canvas;

import com.obrara.multimedia.canvas.data.Viewport;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Pans and zooms over an image: the part of the image shown moves from the first viewport to the
 * last one over the scene's time, through any between. Viewports are relative to the image.
 * Without viewports the image is cropped to the frame's shape around its centre.
 */
public class KenBurnsScaler {

	private Viewport[] viewports = new Viewport[0];

	public Viewport[] getViewports() {
		return viewports;
	}

	public Editor edit() {
		return new Editor();
	}

	/**
	 * The part of the image shown at the given progress, from 0 to 1.
	 */
	Viewport viewportAt(float progress) {
		if (viewports.length == 0) {
			return null;
		}
		if (viewports.length == 1) {
			return viewports[0];
		}
		float position = Transition.clamp(progress) * (viewports.length - 1);
		int i = Math.min((int) position, viewports.length - 2);
		float f = position - i;
		Viewport a = viewports[i];
		Viewport b = viewports[i + 1];
		return new Viewport(a.left + (b.left - a.left) * f, a.top + (b.top - a.top) * f, a.right + (b.right - a.right) * f, a.bottom + (b.bottom - a.bottom) * f);
	}

	/**
	 * Draws the image into the rectangle (l, t)-(r, b) of the canvas.
	 */
	void draw(PixelCanvas canvas, PixelCanvas image, float progress, int l, int t, int r, int b) {
		int iw = image.getWidth();
		int ih = image.getHeight();
		Viewport v = viewportAt(progress);
		if (v != null) {
			canvas.draw(image, v.left * iw, v.top * ih, v.right * iw, v.bottom * ih, l, t, r, b, 1f);
			return;
		}
		float frame = (float) (r - l) / Math.max(1, b - t);
		float sw = iw;
		float sh = ih;
		if (iw / (float) ih > frame) {
			sw = ih * frame;
		} else {
			sh = iw / frame;
		}
		canvas.draw(image, (iw - sw) / 2f, (ih - sh) / 2f, (iw + sw) / 2f, (ih + sh) / 2f, l, t, r, b, 1f);
	}

	JSONArray toJson() throws JSONException {
		JSONArray array = new JSONArray();
		for (Viewport v : viewports) {
			array.put(new JSONArray().put(v.left).put(v.top).put(v.right).put(v.bottom));
		}
		return array;
	}

	void read(JSONArray array) throws JSONException {
		viewports = new Viewport[array == null ? 0 : array.length()];
		for (int i = 0; i < viewports.length; i++) {
			JSONArray v = array.getJSONArray(i);
			viewports[i] = new Viewport((float) v.getDouble(0), (float) v.getDouble(1), (float) v.getDouble(2), (float) v.getDouble(3));
		}
	}

	public class Editor {

		public KenBurnsScaler getTarget() {
			return KenBurnsScaler.this;
		}

		/**
		 * Null entries are left out, so a start without an end shows the start still.
		 */
		public Editor setViewports(Viewport... values) {
			int count = 0;
			for (Viewport v : values) {
				count += v == null ? 0 : 1;
			}
			Viewport[] kept = new Viewport[count];
			count = 0;
			for (Viewport v : values) {
				if (v != null) {
					kept[count++] = v;
				}
			}
			viewports = kept;
			return this;
		}
	}
}
