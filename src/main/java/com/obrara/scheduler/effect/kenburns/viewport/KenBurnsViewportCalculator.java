package com.obrara.scheduler.effect.kenburns.viewport;

import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.multimedia.canvas.data.Viewport;
import com.obrara.scheduler.effect.kenburns.KenBurnsEffect;
import com.obrara.scheduler.engine.effect.Effects;

/**
 * Works out the end viewport of a Ken Burns effect from its start and its direction, keeping it
 * inside the photo.
 */
public class KenBurnsViewportCalculator {

	/** The end keeps this share of the start when zooming in */
	static final float ZOOM = 0.8f;

	/** A pan moves by this share of the viewport */
	static final float PAN = 0.2f;

	public Viewport[] calculate(FaceInfo info, Viewport start, KenBurnsEffect.Direction direction) {
		float w = start.width();
		float h = start.height();
		float cx = (start.left + start.right) / 2f;
		float cy = (start.top + start.bottom) / 2f;
		Viewport end = start;
		if (direction == Effects.Mode.ZOOM_IN) {
			end = centred(cx, cy, w * ZOOM, h * ZOOM);
		} else if (direction == Effects.Mode.ZOOM_OUT) {
			float scale = Math.min(1f / ZOOM, Math.min(1f / w, 1f / h));
			end = centred(cx, cy, w * scale, h * scale);
		} else if (direction == Effects.Mode.LEFT) {
			end = centred(cx - w * PAN, cy, w, h);
		} else if (direction == Effects.Mode.RIGHT) {
			end = centred(cx + w * PAN, cy, w, h);
		} else if (direction == Effects.Mode.UP) {
			end = centred(cx, cy - h * PAN, w, h);
		} else if (direction == Effects.Mode.DOWN) {
			end = centred(cx, cy + h * PAN, w, h);
		}
		return new Viewport[] { start, end };
	}

	/** A viewport of the size around the centre, moved back inside the photo */
	private static Viewport centred(float cx, float cy, float w, float h) {
		float left = Math.max(0f, Math.min(1f - w, cx - w / 2f));
		float top = Math.max(0f, Math.min(1f - h, cy - h / 2f));
		return new Viewport(left, top, left + w, top + h);
	}
}
