package com.obrara.scheduler.effect.kenburn.direction;

import com.obrara.multimedia.canvas.geometry.CanvasRect;
import com.obrara.scheduler.engine.effect.Effects;

/**
 * Tells how a Ken Burns effect moves from its start rectangle to its end rectangle.
 */
public class KenburnDirectionCalculator {

	/**
	 * ZOOM_IN when the end is smaller, ZOOM_OUT when it is larger, otherwise the way the centre
	 * moves, or NONE.
	 */
	public Effects.Mode calculate(CanvasRect start, CanvasRect end) {
		if (end.width() < start.width()) {
			return Effects.Mode.ZOOM_IN;
		}
		if (end.width() > start.width()) {
			return Effects.Mode.ZOOM_OUT;
		}
		float dx = end.centerX() - start.centerX();
		float dy = end.centerY() - start.centerY();
		if (dx == 0f && dy == 0f) {
			return Effects.Mode.NONE;
		}
		if (Math.abs(dx) >= Math.abs(dy)) {
			return dx > 0 ? Effects.Mode.RIGHT : Effects.Mode.LEFT;
		}
		return dy > 0 ? Effects.Mode.DOWN : Effects.Mode.UP;
	}
}
