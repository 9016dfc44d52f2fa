/*
 * Draws one line of text centred in a box and stores the text, colour, size and box in a scene's
 * JSON. apply scales the box and size from a 1280-pixel-wide frame to the canvas, then hands them
 * to drawText, which StickerEffect also calls for its text stickers. drawText paints the text into
 * a temporary bitmap the size of the box and draws that onto the canvas at the box's top-left
 * corner with the given alpha.
 */
package com.obrara.multimedia.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.obrara.multimedia.json.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A text drawn in a box of the frame. The box is given in pixels of a 1280x720 frame and scaled
 * to the canvas.
 */
public class TextEffect extends Effect {

	static final float REFERENCE_WIDTH = 1280f;

	private String text = "";
	private int color = 0xFFFFFFFF;
	private float size = 48f;
	private int left;
	private int top;
	private int right;
	private int bottom;

	public TextEffect() {
	}

	public TextEffect(String text, int color, float size, int left, int top, int right, int bottom) {
		this.text = text;
		this.color = color;
		this.size = size;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public String getText() {
		return text;
	}

	public Editor edit() {
		return new Editor();
	}

	@Override
	void apply(PixelCanvas canvas, int time, int sceneDuration) {
		// Every value is scaled by the width ratio, vertical ones too: on a 1920-wide canvas scale
		// is 1.5, so left 100 becomes 150 and size 48 becomes 72.
		float scale = canvas.getWidth() / REFERENCE_WIDTH;
		drawText(canvas, text, color, size * scale, Math.round(left * scale), Math.round(top * scale), Math.round(right * scale), Math.round(bottom * scale), 1f);
	}

	/**
	 * Draws one line of text centred in the box.
	 */
	static void drawText(PixelCanvas canvas, String text, int color, float size, int left, int top, int right, int bottom, float alpha) {
		int width = right - left;
		int height = bottom - top;
		// Empty text or a box with no area, such as right not after left, draws nothing;
		// Bitmap.createBitmap needs a positive width and height.
		if (text == null || text.isEmpty() || width <= 0 || height <= 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setTextSize(size);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// The baseline sits below the middle by half of ascent plus descent; ascent is negative,
		// so with ascent -40, descent 10 and height 100 the baseline lands at 65. Text wider than
		// the box is cut off at the bitmap's edges.
		new Canvas(bitmap).drawText(text, width / 2f, height / 2f - (metrics.ascent + metrics.descent) / 2f, paint);
		canvas.draw(PixelCanvas.fromBitmap(bitmap), left, top, alpha);
		bitmap.recycle();
	}

	@Override
	String typeName() {
		return "textEffect";
	}

	@Override
	void read(JSONObject json) throws JSONException {
		text = json.optString("text");
		color = json.optInt("text_color", 0xFFFFFFFF);
		size = (float) json.optDouble("text_size", 48);
		// The corners use getInt, so a missing corner key throws JSONException, while text, colour
		// and size fall back to defaults.
		left = json.getInt("coodinate_left_top_x");
		top = json.getInt("coodinate_left_top_y");
		right = json.getInt("coodinate_right_bottom_x");
		bottom = json.getInt("coodinate_right_bottom_y");
	}

	@Override
	void write(JsonObject json) throws JSONException {
		json.putValue("text", text);
		json.putValue("text_color", color);
		json.putValue("text_size", size);
		json.putValue("coodinate_left_top_x", left);
		json.putValue("coodinate_left_top_y", top);
		json.putValue("coodinate_right_bottom_x", right);
		json.putValue("coodinate_right_bottom_y", bottom);
	}

	public class Editor {

		public Editor setText(String value) {
			// Null becomes empty, which makes drawText return without drawing.
			text = value == null ? "" : value;
			return this;
		}
	}
}
