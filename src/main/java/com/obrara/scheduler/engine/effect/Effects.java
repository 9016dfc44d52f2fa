package com.obrara.scheduler.engine.effect;

import com.obrara.scheduler.effect.kenburns.KenBurnsEffect;

/**
 * Motion effects of a photo scene.
 */
public final class Effects {

	/**
	 * How the Ken Burns viewport moves: not at all, in or out, or panning one way.
	 */
	public enum Mode implements KenBurnsEffect.Direction {
		NONE, ZOOM_IN, ZOOM_OUT, LEFT, RIGHT, UP, DOWN
	}

	private Effects() {
	}
}
