/*
 * Interpolates between two Rects for a ValueAnimator and, on every evaluation, applies the result
 * to one RowItemView's bounds, so the animation moves the cell without an update listener.
 */
package com.priralio.pluscamera.story.gallery.folder;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

import com.priralio.pluscamera.story.gallery.RowItemView;

class RectEvaluator implements TypeEvaluator {
	final FolderAnimator owner;
	final RowItemView view;
	
	RectEvaluator(final FolderAnimator owner, final RowItemView view) {
		super();
		this.owner = owner;
		this.view = view;
	}
	
	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue) {
		return interpolate(fraction, (Rect) startValue, (Rect) endValue);
	}

	public Rect interpolate(float fraction, Rect startValue, Rect endValue) {
		int top = lerp(startValue.top, endValue.top, fraction);
		int left = lerp(startValue.left, endValue.left, fraction);
		int right = lerp(startValue.right, endValue.right, fraction);
		int bottom = lerp(startValue.bottom, endValue.bottom, fraction);

		Rect rect = new Rect(left, top, right, bottom);

		// Passes width and height as the third and fourth arguments, not right and bottom.
		view.setBounds(rect.left, rect.top, rect.width(), rect.height());

		return rect;
	}

	/**
	 * Linear interpolation truncated toward zero: start 10, end 30 and fraction 0.25 give 15.
	 */
	public int lerp(final int start, final int end, final float fraction) {
		return (int) (start + fraction * (end - start));
	}
}
