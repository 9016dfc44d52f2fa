/*
 * Fades a scene in by covering its frame with a colour whose alpha falls linearly from opaque to
 * clear over the effect's duration. It is stored as JSON with its active flag, duration and
 * colour.
 */
package com.obrara.multimedia.canvas;

import com.obrara.multimedia.json.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The scene fades in from a colour over the first part of its time.
 */
public class EnterEffect extends Effect {

	private boolean active = true;
	private int duration;
	private int color = 0xFF000000;

	public EnterEffect() {
	}

	public EnterEffect(int duration, int color) {
		this.duration = duration;
		this.color = color;
	}

	public boolean isActive() {
		return active;
	}

	public int getDuration() {
		return duration;
	}

	@Override
	void apply(PixelCanvas canvas, int time, int sceneDuration) {
		if (active && time < duration) {
			// The colour's own alpha is replaced. With duration 400 and time 100, alpha =
			// round(255 * 300 / 400) = 191. A duration of 0 never gets here for times of 0 or
			// more, so there is no division by zero.
			int alpha = Math.round(255f * (duration - time) / duration);
			canvas.fillRect(0, 0, canvas.getWidth(), canvas.getHeight(), (alpha << 24) | (color & 0xFFFFFF));
		}
	}

	@Override
	String typeName() {
		return "enterEffect";
	}

	@Override
	void read(JSONObject json) throws JSONException {
		active = json.optBoolean("active", true);
		// "duration" is required; "active" defaults to true and the colour to opaque black.
		duration = json.getInt("duration");
		color = json.optInt("color", 0xFF000000);
	}

	@Override
	void write(JsonObject json) throws JSONException {
		json.putValue("active", active);
		json.putValue("duration", duration);
		json.putValue("color", color);
	}
}
