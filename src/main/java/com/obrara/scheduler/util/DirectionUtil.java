package com.obrara.scheduler.util;

import com.obrara.multimedia.canvas.data.Viewport;

public final class DirectionUtil {

	public enum Direction {
		LEFT, RIGHT, UP, DOWN
	}

	private DirectionUtil() {
	}

	/**
	 * The way the centre moves from the first viewport to the second, along the axis it moves
	 * most on; null when it does not move.
	 */
	public static Direction getDirection(Viewport from, Viewport to) {
		float dx = (to.left + to.right - from.left - from.right) / 2f;
		float dy = (to.top + to.bottom - from.top - from.bottom) / 2f;
		if (dx == 0f && dy == 0f) {
			return null;
		}
		if (Math.abs(dx) >= Math.abs(dy)) {
			return dx > 0 ? Direction.RIGHT : Direction.LEFT;
		}
		return dy > 0 ? Direction.DOWN : Direction.UP;
	}
}
