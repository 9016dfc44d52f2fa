/*
 * Moves one cell along an animated rect, applying each interpolated step to the view.
 */
package com.priralio.pluscamera.story.gallery;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

/**
 * Interpolates a cell rect and moves the cell there on every step.
 */
class RowTypeEvaluator implements TypeEvaluator<Rect> {
	final GalleryAnimator owner;
	final RowItemView view;

	RowTypeEvaluator(GalleryAnimator owner, RowItemView view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public Rect evaluate(float fraction, Rect from, Rect to) {
		// Each edge moves linearly and the int cast truncates: left 0 to 100 at fraction 0.25
		// gives 25.
		Rect rect = new Rect((int) (from.left + fraction * (to.left - from.left)),
				(int) (from.top + fraction * (to.top - from.top)),
				(int) (from.right + fraction * (to.right - from.right)),
				(int) (from.bottom + fraction * (to.bottom - from.bottom)));
		// Setting bounds here, a side effect of evaluating, is what moves the view.
		view.setBounds(rect.left, rect.top, rect.width(), rect.height());
		return rect;
	}
}
