package com.obrara.multimedia.canvas;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obrara.multimedia.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stickers placed on a photo: images or texts, each shown during its own time.
 */
public class StickerEffect extends Effect {

	/** Milliseconds a frame of an animated sticker shows, as the photo editors play it. */
	static final int FRAME_DURATION = 165;

	private final List<Element> elements = new ArrayList<Element>();

	public List<Element> getElements() {
		return elements;
	}

	public Editor getStickerEditor() {
		return new Editor();
	}

	@Override
	void apply(PixelCanvas canvas, int time, int sceneDuration) {
		// The photo editors show the scene's start as wide as the screen.
		float scale = canvas.getWidth() / (float) Resources.getSystem().getDisplayMetrics().widthPixels;
		for (int i = 0; i < elements.size(); i++) {
			Element element = elements.get(i);
			// Several elements are the frames of an animated sticker, shown in turn.
			if (time < element.startTime || (element.endTime > element.startTime && time > element.endTime)
					|| i != time / FRAME_DURATION % elements.size()) {
				continue;
			}
			int width = Math.round(element.width * element.scale * scale);
			int height = Math.round(element.height * element.scale * scale);
			int left = Math.round(element.x * scale) - width / 2;
			int top = Math.round(element.y * scale) - height / 2;
			int right = left + width;
			int bottom = top + height;
			float alpha = element.alpha / 255f;
			if (element.text != null && !element.text.isEmpty()) {
				TextEffect.drawText(canvas, element.text, element.color, (bottom - top) * 0.8f, left, top, right, bottom, alpha);
			} else {
				PixelCanvas image = element.image();
				if (image != null) {
					float sl = element.flipHorizontal ? image.getWidth() : 0;
					float sr = element.flipHorizontal ? 0 : image.getWidth();
					float st = element.flipVertical ? image.getHeight() : 0;
					float sb = element.flipVertical ? 0 : image.getHeight();
					canvas.draw(image, sl, st, sr, sb, left, top, right, bottom, alpha);
				}
			}
		}
	}

	@Override
	String typeName() {
		return "stickerEffect";
	}

	@Override
	void read(JSONObject json) throws JSONException {
		JSONArray array = json.getJSONArray("elements");
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			Element e = new Element();
			e.imageName = o.optString("image_name", null);
			e.x = (float) o.getDouble("x");
			e.y = (float) o.getDouble("y");
			e.width = o.getInt("width");
			e.height = o.getInt("height");
			e.rotation = (float) o.optDouble("rotation", 0);
			e.scale = (float) o.optDouble("scale", 1);
			e.alpha = o.optInt("alpha", 255);
			e.startTime = o.optLong("start_time");
			e.endTime = o.optLong("end_time");
			e.motionType = o.optInt("motion_type");
			e.flipHorizontal = o.optBoolean("flip_horizontal");
			e.flipVertical = o.optBoolean("flip_vertical");
			e.layer = o.optInt("layer");
			e.text = o.optString("text", null);
			e.color = o.optInt("color");
			e.fontName = o.optString("font_name", null);
			elements.add(e);
		}
	}

	@Override
	void write(JsonObject json) throws JSONException {
		JSONArray array = new JSONArray();
		for (Element e : elements) {
			JSONObject o = new JSONObject();
			o.put("image_name", e.imageName);
			o.put("x", e.x);
			o.put("y", e.y);
			o.put("width", e.width);
			o.put("height", e.height);
			o.put("rotation", e.rotation);
			o.put("scale", e.scale);
			o.put("alpha", e.alpha);
			o.put("start_time", e.startTime);
			o.put("end_time", e.endTime);
			o.put("motion_type", e.motionType);
			o.put("flip_horizontal", e.flipHorizontal);
			o.put("flip_vertical", e.flipVertical);
			o.put("layer", e.layer);
			o.put("text", e.text);
			o.put("color", e.color);
			o.put("font_name", e.fontName);
			array.put(o);
		}
		json.putValue("elements", array);
	}

	/**
	 * One sticker, or one frame of an animated one. x and y are its centre; position and size are
	 * in the photo editors' pixels, from the top-left of the scene's start shown as wide as the
	 * screen. An end time not after the start time keeps the sticker to the end of the scene.
	 */
	public static class Element {
		public String imageName;
		public float x;
		public float y;
		public int width;
		public int height;
		public float rotation;
		public float scale = 1f;
		public int alpha = 255;
		public long startTime;
		public long endTime;
		public int motionType;
		public boolean flipHorizontal;
		public boolean flipVertical;
		public int layer;
		public String text;
		public int color;
		public String fontName;

		private PixelCanvas image;

		PixelCanvas image() {
			if (image == null && imageName != null) {
				// A name with no dot is a bundled drawable, as the photo editors read it; else a file.
				Context context = CanvasManager.environment.getContext();
				Bitmap bitmap = imageName.contains(".") ? BitmapFactory.decodeFile(imageName) : context == null ? null
						: BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(imageName, "drawable", context.getPackageName()));
				if (bitmap != null) {
					image = PixelCanvas.fromBitmap(bitmap);
				}
			}
			return image;
		}
	}

	public class Editor {

		public Editor addElement(Element element) {
			elements.add(element);
			return this;
		}

		public StickerEffect getTarget() {
			return StickerEffect.this;
		}
	}
}
