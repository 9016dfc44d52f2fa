/*
 * Slides the next frame over the previous one. The previous frame is copied in unchanged and the
 * next is drawn on top, offset by the share of the width or height still to travel, which shrinks
 * to zero as progress reaches 1.
 */
package com.obrara.multimedia.canvas;

import com.obrara.multimedia.json.JsonObject;
import com.obrara.multimedia.util.EnumUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The next frame slides over the previous one, moving the way its type names.
 */
public class CoverTransition extends Transition {

	public enum Type {
		LEFT, RIGHT, UP, DOWN
	}

	private Type coverType = Type.LEFT;

	public CoverTransition() {
		super(Transition.Type.COVER);
	}

	public CoverTransition setCoverType(Type type) {
		coverType = type;
		return this;
	}

	@Override
	void draw(PixelCanvas out, PixelCanvas from, PixelCanvas to, float progress) {
		int w = out.getWidth();
		int h = out.getHeight();
		int dx = 0;
		int dy = 0;
		// With width 1000 and progress 0.25, rest is 0.75, so LEFT starts the next frame 750
		// pixels to the right of its place.
		float rest = 1f - progress;
		switch (coverType) {
		case LEFT:
			dx = Math.round(w * rest);
			break;
		case RIGHT:
			dx = -Math.round(w * rest);
			break;
		case UP:
			dy = Math.round(h * rest);
			break;
		// DOWN lands here: a negative dy places the next frame above its place, moving down.
		default:
			dy = -Math.round(h * rest);
			break;
		}
		out.copyFrom(from);
		out.draw(to, dx, dy, 1f);
	}

	@Override
	void read(JSONObject json) throws JSONException {
		coverType = EnumUtils.parse(json.getString("cover"), Type.class);
	}

	@Override
	void write(JsonObject json) throws JSONException {
		json.putValue("cover", coverType.name());
	}
}
