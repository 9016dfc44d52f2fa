/*
 * An ImageView that takes its position from translation and its size from layout params.
 * RectEvaluator animates it between two Rects and applies each frame through applyBounds.
 */
package com.priralio.pluscamera.ui.coachguide.page03;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class Page03PhotoView extends ImageView {

	private Rect bounds;

	public Page03PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void restoreBounds() {
		if (bounds != null) {
			applyBounds(bounds.left, bounds.top, bounds.right - bounds.left, bounds.bottom - bounds.top);
		}
	}

	public void applyBounds(int x, int y, int width, int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		// With no layout params yet, the call does nothing.
		if (params != null) {
			setTranslationX(x);
			setTranslationY(y);

			params.width = width;
			params.height = height;
			setLayoutParams(params);
		}
	}

	public Animator animateBounds(Rect fromBounds, Rect toBounds) {
		// Only the first call records its start Rect, so restoreBounds always returns to the
		// earliest animation's origin.
		if (bounds == null) {
			bounds = fromBounds;
		}
		return ValueAnimator.ofObject(new RectEvaluator(this), fromBounds, toBounds);
	}
}
