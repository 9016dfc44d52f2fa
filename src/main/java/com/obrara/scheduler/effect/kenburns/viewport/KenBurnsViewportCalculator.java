package com.obrara.scheduler.effect.kenburns.viewport;

import com.obrara.imageanalysis.database.FaceRecord;
import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.multimedia.canvas.data.Viewport;
import com.obrara.scheduler.effect.kenburns.KenBurnsEffect;
import com.obrara.scheduler.effect.kenburns.scheduler.KenBurnScheduler;
import com.obrara.scheduler.engine.effect.Effects;

/**
 * Works out the viewports of a Ken Burns effect from the photo, its start and its direction,
 * keeping them inside the photo: a zoom in closes on the photo's faces where it has any, else on
 * the middle of the start. The scene lasts long enough for the move at a steady pace.
 */
public class KenBurnsViewportCalculator {

	/** The end keeps this share of the start when zooming in */
	static final float ZOOM = 0.8f;

	/** A pan moves by this share of the viewport */
	static final float PAN = 0.2f;

	/** The fastest an edge of the viewport moves, in shares of the photo a second */
	static final float PACE = 0.05f;

	public Viewport[] calculate(FaceInfo info, Viewport start, KenBurnsEffect.Direction direction) {
		float w = start.width();
		float h = start.height();
		float cx = (start.left + start.right) / 2f;
		float cy = (start.top + start.bottom) / 2f;
		Viewport end = start;
		if (direction == Effects.Mode.ZOOM_IN) {
			float[] faces = faceCentre(info);
			end = faces == null ? centred(cx, cy, w * ZOOM, h * ZOOM) : centred(faces[0], faces[1], w * ZOOM, h * ZOOM);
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

	/**
	 * The largest part of the photo of the frame's shape, around its middle; all of it when its size
	 * is unknown.
	 */
	public Viewport getFrameViewport(FaceInfo info) {
		if (info.width <= 0 || info.height <= 0) {
			return Viewport.FULL_VIEWPORT;
		}
		float ratio = (float) info.width / info.height / KenBurnScheduler.FRAME_RATIO;
		return centred(0.5f, 0.5f, Math.min(1f, 1f / ratio), Math.min(1f, ratio));
	}

	/** The duration, or longer when the viewports move further than the pace allows in it */
	public int getDuration(Viewport[] ports, int duration) {
		float travel = 0f;
		for (int i = 1; ports != null && i < ports.length; i++) {
			Viewport a = ports[i - 1];
			Viewport b = ports[i];
			travel += Math.max(Math.max(Math.abs(b.left - a.left), Math.abs(b.right - a.right)),
					Math.max(Math.abs(b.top - a.top), Math.abs(b.bottom - a.bottom)));
		}
		return Math.max(duration, Math.round(travel / PACE * 1000f));
	}

	/** The middle of the photo's faces relative to the photo, or null when none was found */
	private static float[] faceCentre(FaceInfo info) {
		if (info == null || info.faces == null || info.faces.isEmpty() || info.width <= 0 || info.height <= 0) {
			return null;
		}
		float x = 0f;
		float y = 0f;
		for (FaceRecord face : info.faces) {
			x += (face.left + face.right) / 2f;
			y += (face.top + face.bottom) / 2f;
		}
		// faces are found on the photo scaled down for the analysis; its scale brings them back
		return new float[] { x / info.faces.size() * info.scale / info.width, y / info.faces.size() * info.scale / info.height };
	}

	/** A viewport of the size around the centre, moved back inside the photo */
	private static Viewport centred(float cx, float cy, float w, float h) {
		float left = Math.max(0f, Math.min(1f - w, cx - w / 2f));
		float top = Math.max(0f, Math.min(1f - h, cy - h / 2f));
		return new Viewport(left, top, left + w, top + h);
	}
}
