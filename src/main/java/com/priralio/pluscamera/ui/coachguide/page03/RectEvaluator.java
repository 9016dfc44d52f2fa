package com.priralio.pluscamera.ui.coachguide.page03;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

/**
 * Interpolates between Rect values and applies each intermediate Rect
 * to the photo view.
 */
class RectEvaluator implements TypeEvaluator {

	/**
	 * Every evaluated frame is pushed into this view, so the animator moves the view without an
	 * update listener.
	 */
	final Page03PhotoView photoView;

	RectEvaluator(Page03PhotoView photoView) {
		this.photoView = photoView;
	}

	/**
	 * This function returns the result of linearly interpolating the start and
	 * end Rect values,
	 * with fraction representing the proportion between the start and end
	 * values. The
	 * calculation is a simple parametric calculation on each of the separate
	 * components in the Rect objects
	 * (left, top, right, and bottom).
	 *
	 * @param fraction   The fraction from the starting to the ending values
	 * @param startValue The start Rect
	 * @param endValue   The end Rect
	 * @return A linear interpolation between the start and end values, given
	 * the
	 * fraction parameter.
	 */
	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue) {
		// Both values must be Rect; anything else fails the cast.
		return evaluateRect(fraction, (Rect) startValue, (Rect) endValue);
	}

	public Rect evaluateRect(float fraction, Rect startValue, Rect endValue) {
		// Each edge is interpolated separately. For example, with left going from 100 to 300, a
		// fraction of 0.25 gives 150.
		Rect r = new Rect(
				interpolate(startValue.left, endValue.left, fraction),
				interpolate(startValue.top, endValue.top, fraction),
				interpolate(startValue.right, endValue.right, fraction),
				interpolate(startValue.bottom, endValue.bottom, fraction));
		// The edges are converted to position plus size here, because applyBounds takes x, y,
		// width and height rather than right and bottom.
		photoView.applyBounds(r.left, r.top, r.width(), r.height());
		return r;
	}

	public int interpolate(int start, int end, float fraction) {
		// The cast truncates toward zero: going from 0 to 3, a fraction of 0.5 gives 1.
		return (int) (start + fraction * (end - start));
	}
}
