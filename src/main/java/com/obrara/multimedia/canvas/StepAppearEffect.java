/*
 * Covers the scene with a colour that shrinks from the right in whole bands, so the picture is
 * revealed left to right, one band per step, until the effect's duration has passed.
 */
package com.obrara.multimedia.canvas;

import com.obrara.multimedia.json.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The scene appears in vertical bands, one more band each step, until the duration has passed.
 */
public class StepAppearEffect extends Effect {

	private int duration;
	private int steps = 4;
	private int color = 0xFF000000;

	public StepAppearEffect() {
	}

	public StepAppearEffect(int duration, int steps) {
		this.duration = duration;
		this.steps = steps;
	}

	public int getDuration() {
		return duration;
	}

	@Override
	void apply(PixelCanvas canvas, int time, int sceneDuration) {
		// This return also keeps a zero duration from dividing by zero, as long as the time is not
		// negative.
		if (time >= duration) {
			return;
		}
		// For width 1000, 4 steps and duration 2000 at time 1100: shown is 2 and band is 250, so
		// columns from 500 on are covered. The band size rounds up so that the bands span the
		// whole width.
		int shown = time * steps / duration;
		int band = (canvas.getWidth() + steps - 1) / steps;
		// fillRect blends at full strength, so only an opaque colour hides the scene completely.
		canvas.fillRect(shown * band, 0, canvas.getWidth(), canvas.getHeight(), color);
	}

	@Override
	String typeName() {
		return "stepAppearEffect";
	}

	@Override
	void read(JSONObject json) throws JSONException {
		duration = json.getInt("duration");
		steps = json.optInt("steps", 4);
		color = json.optInt("color", 0xFF000000);
	}

	@Override
	void write(JsonObject json) throws JSONException {
		json.putValue("duration", duration);
		json.putValue("steps", steps);
		json.putValue("color", color);
	}
}
