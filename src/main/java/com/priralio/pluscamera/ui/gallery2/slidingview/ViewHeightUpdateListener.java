/*
 * Applies each frame of the int-valued height animators to every content view through the
 * controller.
 */
package com.priralio.pluscamera.ui.gallery2.slidingview;

import android.animation.ValueAnimator;

class ViewHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final SlidingController controller;

	ViewHeightUpdateListener(SlidingController controller) {
		this.controller = controller;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		final int value = (Integer) animation.getAnimatedValue();
		controller.setContentHeight(value);
	}
}
