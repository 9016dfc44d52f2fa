package com.priralio.pluscamera.share;

import android.view.View;
import android.view.animation.Animation;

/**
 * Where no circular reveal is offered, the pink logo fades out with this animation and is then
 * hidden.
 */
class HideAnimationListener implements Animation.AnimationListener {

	final ShareCameraActivity activity;

	HideAnimationListener(ShareCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.mPinkLogo.setVisibility(View.INVISIBLE);
	}
}
