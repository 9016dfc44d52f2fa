package com.priralio.pluscamera.story.story;

import android.view.animation.Animation;

/**
 * Leaves the intro once the white logo of the intro has faded in. The camera and the logo animate together, so the first of them to
 * end moves on and the other finds the screen finishing.
 */
class BackgroundAlphaEndListener implements Animation.AnimationListener {
	final EmptyActivity activity;

	BackgroundAlphaEndListener(EmptyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (!activity.isFinishing()) {
			activity.launchTargetActivity();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
