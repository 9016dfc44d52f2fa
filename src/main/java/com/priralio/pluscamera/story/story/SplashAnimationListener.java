/*
 * Chains the splash animations of an EmptyActivity. When the animation it listens to starts, the
 * pink logo is hidden. When that animation ends, the camera scene is shown and its own animations
 * begin. On API 21 and later the logo is hidden with a circular reveal, and on older versions with
 * the activity's alpha animation.
 */
package com.priralio.pluscamera.story.story;

import android.animation.Animator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Animation;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.R;

class SplashAnimationListener implements Animation.AnimationListener {

	final EmptyActivity activity;

	SplashAnimationListener(final EmptyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		View logoContainer = this.activity.findViewById(R.id.splash_pink_logo);
		Logger.debug("EmptyActigity...Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The circle is centred on the logo and shrinks from a radius equal to the logo's
			// width down to 0. For a 200 by 120 logo that is centre (100, 60) and radius 200 to 0,
			// run over 150 ms after a 50 ms delay.
			int x = this.activity.pinkLogo.getWidth() / 2;
			int y = this.activity.pinkLogo.getHeight() / 2;

			int startRadius = this.activity.pinkLogo.getWidth();
			int endRadius = 0;

			Animator anim = ViewAnimationUtils.createCircularReveal(this.activity.pinkLogo, x, y, startRadius, endRadius);
			anim.addListener(new HideViewAnimatorListener(this));

			anim.setStartDelay(50);
			anim.setDuration(150);
			anim.start();
		} else {
			logoContainer.startAnimation(this.activity.hideAlphaAnimation);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		View cameraCircle = this.activity.findViewById(R.id.splash_bg_circle);
		cameraCircle.setVisibility(View.INVISIBLE);

		View lens = this.activity.findViewById(R.id.bg_lens);
		lens.setVisibility(View.VISIBLE);

		View camera = this.activity.findViewById(R.id.bg_camera);
		camera.startAnimation(this.activity.cameraScaleAnimation);

		View logo = this.activity.findViewById(R.id.white_logo);
		logo.startAnimation(this.activity.backgroundAlphaAnimation);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
