package com.obrara.scheduler.effect.kenburns;

import java.io.Serializable;

/**
 * The Ken Burns effect of a photo scene.
 */
public final class KenBurnsEffect {

	/**
	 * The way the viewport moves; Effects.Mode lists them.
	 */
	public interface Direction extends Serializable {
	}

	private KenBurnsEffect() {
	}
}
