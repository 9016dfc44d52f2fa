/*
 * Describes the change between two scenes by type, duration in milliseconds and colour, and draws
 * it by mixing the outgoing and incoming frames into an output canvas at a progress from 0 to 1.
 * fromJson creates a subclass for SPLIT, SPIN, COVER and ENTER and the base class for the other
 * types, sets duration and colour, and only then calls read. toJsonObject writes the common fields
 * first and then calls write, so a subclass adds its own settings through these two hooks.
 */
package com.obrara.multimedia.canvas;

import com.obrara.multimedia.json.JsonObject;
import com.obrara.multimedia.util.EnumUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The change from one scene to the next, drawn over the first part of the next scene's time.
 * The kinds that need settings are subclasses; the others are drawn here by type.
 */
public class Transition implements JsonSource {

	public enum Type {
		CUT, FADE, FLASH, OVERLAY, CIRCLE, EXTEND_BOX, METRO, GRAND_UNION, SPLIT, SPIN, COVER, ENTER
	}

	private Type type;
	private int duration = 1000;
	int color = 0xFF000000;

	public Transition() {
		this(Type.FADE);
	}

	public Transition(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	public int getDuration() {
		return duration;
	}

	public Transition setDuration(int duration) {
		this.duration = duration;
		return this;
	}

	/**
	 * Draws the transition at the given progress, from 0 (only from) to 1 (only to).
	 */
	void draw(PixelCanvas out, PixelCanvas from, PixelCanvas to, float progress) {
		int w = out.getWidth();
		int h = out.getHeight();
		switch (type) {
		case CUT:
			out.copyFrom(to);
			break;
		case FADE:
		case FLASH:
			// FADE passes through black and FLASH through white: the colour's alpha rises over the
			// first half and falls over the second, and the frame switches from from to to at 0.5.
			// At progress 0.25, amount is 0.5 and alpha is 128.
			int through = type == Type.FADE ? 0xFF000000 : 0xFFFFFFFF;
			out.copyFrom(progress < 0.5f ? from : to);
			float amount = progress < 0.5f ? progress * 2f : (1f - progress) * 2f;
			out.fillRect(0, 0, w, h, (Math.round(amount * 255f) << 24) | (through & 0xFFFFFF));
			break;
		case OVERLAY:
			out.blend(from, to, progress);
			break;
		case CIRCLE:
			out.copyFrom(from);
			// The radius grows to half the diagonal, so at 1 every pixel is inside: 734 pixels on
			// 1280x720. Pixels are tested at their centres and indexed with out's width, so from,
			// to and out must share one size.
			float radius = progress * (float) Math.hypot(w / 2f, h / 2f);
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					if (Math.hypot(x + 0.5f - w / 2f, y + 0.5f - h / 2f) <= radius) {
						out.pixels[y * w + x] = to.pixels[y * w + x];
					}
				}
			}
			break;
		case EXTEND_BOX:
			out.copyFrom(from);
			// The box grows from the centre: at progress 0.5 on 1280x720, bw is 320 and bh 180,
			// showing the middle 640x360 of to.
			int bw = Math.round(w * progress / 2f);
			int bh = Math.round(h * progress / 2f);
			out.draw(to, w / 2 - bw, h / 2 - bh, w / 2 + bw, h / 2 + bh, w / 2 - bw, h / 2 - bh, w / 2 + bw, h / 2 + bh, 1f);
			break;
		case METRO:
			// from slides out to the left while to comes in from the right; the fill colour shows
			// in any part the two frames leave uncovered.
			int shift = Math.round(w * progress);
			out.fill(color);
			out.draw(from, -shift, 0, 1f);
			out.draw(to, w - shift, 0, 1f);
			break;
		case GRAND_UNION:
			out.copyFrom(from);
			int bars = 8;
			// The width is divided rounding up, so the eight bars cover every column; on 1280 each
			// is 160 wide, and at progress 0.5 each shows 80 pixels of to from its left edge.
			int barWidth = (w + bars - 1) / bars;
			int open = Math.round(barWidth * progress);
			for (int i = 0; i < bars; i++) {
				int l = i * barWidth;
				out.draw(to, l, 0, l + open, h, l, 0, l + open, h, 1f);
			}
			break;
		default:
			// Types not handled above cross-fade.
			out.blend(from, to, progress);
			break;
		}
	}

	/**
	 * Empty hooks for a subclass's own settings, called after the common fields.
	 */
	void read(JSONObject json) throws JSONException {
	}

	void write(JsonObject json) throws JSONException {
	}

	@Override
	public JsonObject toJsonObject() throws JSONException {
		JsonObject json = new JsonObject();
		json.putValue("type", "transition");
		json.putValue("kind", type.name());
		json.putValue("duration", duration);
		json.putValue("color", color);
		write(json);
		return json;
	}

	static Transition fromJson(JSONObject json) throws JSONException {
		// A missing kind or one naming no type throws JSONException, and so does a missing
		// duration.
		Type type = EnumUtils.parse(json.getString("kind"), Type.class);
		if (type == null) {
			throw new JSONException("unknown transition : " + json.getString("kind"));
		}
		Transition transition;
		switch (type) {
		case SPLIT:
			transition = new SplitTransition();
			break;
		case SPIN:
			transition = new SpinTransition();
			break;
		case COVER:
			transition = new CoverTransition();
			break;
		case ENTER:
			transition = new EnterTransition();
			break;
		default:
			transition = new Transition(type);
			break;
		}
		transition.duration = json.getInt("duration");
		transition.color = json.optInt("color", 0xFF000000);
		transition.read(json);
		return transition;
	}

	/**
	 * Keeps a value within 0 to 1: 1.3 gives 1 and -0.2 gives 0.
	 */
	static float clamp(float value) {
		return value < 0f ? 0f : (value > 1f ? 1f : value);
	}
}
