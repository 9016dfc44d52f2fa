package com.priralio.pluscamera.share;

import android.view.View;
import android.view.animation.Animation;

import com.priralio.pluscamera.R;

/**
 * The camera icon scales in while still hidden; once it has, it stays shown.
 */
class CameraAnimationListener implements Animation.AnimationListener {

	final ShareCameraActivity activity;

	CameraAnimationListener(ShareCameraActivity activity) {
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
		activity.findViewById(R.id.bg_camera).setVisibility(View.VISIBLE);
	}
}
