/*
 * Turns the previous frame half a turn while shrinking it to nothing, then turns the next frame in
 * from half a turn back while it grows to full size. Both happen over a plain colour, and the spin
 * type sets the direction.
 */
package com.obrara.multimedia.canvas;

import com.obrara.multimedia.json.JsonObject;
import com.obrara.multimedia.util.EnumUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The previous frame spins away shrinking, then the next one spins in growing, over a colour.
 */
public class SpinTransition extends Transition {

	public enum Type {
		CLOCKWISE, COUNTER_CLOCKWISE
	}

	private Type spinType = Type.CLOCKWISE;

	public SpinTransition() {
		super(Transition.Type.SPIN);
	}

	public SpinTransition setSpinType(Type type) {
		spinType = type;
		return this;
	}

	public SpinTransition setColor(int value) {
		color = value;
		return this;
	}

	@Override
	void draw(PixelCanvas out, PixelCanvas from, PixelCanvas to, float progress) {
		float turn = spinType == Type.CLOCKWISE ? 180f : -180f;
		// Filled first, since drawRotated only covers the pixels that map into the scaled image.
		out.fill(color);
		if (progress < 0.5f) {
			float p = progress * 2f;
			out.drawRotated(from, p * turn, 1f - p, 1f);
		} else {
			float p = (progress - 0.5f) * 2f;
			// At progress 0.75, p is 0.5, so clockwise gives -90 degrees at half size; at exactly
			// 0.5 the scale is 0 and only the colour shows.
			out.drawRotated(to, (p - 1f) * turn, p, 1f);
		}
	}

	@Override
	void read(JSONObject json) throws JSONException {
		spinType = EnumUtils.parse(json.getString("spin"), Type.class);
	}

	@Override
	void write(JsonObject json) throws JSONException {
		json.putValue("spin", spinType.name());
	}
}
