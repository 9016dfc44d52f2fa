package com.obrara.scheduler.model;

import com.obrara.scheduler.engine.effect.Effects;

public final class EffectHelper {

	private EffectHelper() {
	}

	/** Zooming in or out, as against panning */
	public static boolean isScaleEffect(Effects.Mode mode) {
		return mode == Effects.Mode.ZOOM_IN || mode == Effects.Mode.ZOOM_OUT;
	}
}
