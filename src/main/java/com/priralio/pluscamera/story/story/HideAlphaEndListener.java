package com.priralio.pluscamera.story.story;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the pink logo once it has faded out, where no circular reveal is available.
 */
class HideAlphaEndListener implements Animation.AnimationListener {
	final EmptyActivity activity;

	HideAlphaEndListener(EmptyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.pinkLogo.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
