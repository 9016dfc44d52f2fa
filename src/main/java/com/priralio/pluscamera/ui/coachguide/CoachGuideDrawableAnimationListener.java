/*
 * Links the end of the finger slide to two more animations that the activity holds. The finger
 * background's frame sequence runs first, and then the shared photo animator set starts. The
 * start, cancel and repeat callbacks are empty.
 */
package com.priralio.pluscamera.ui.coachguide;

import android.animation.Animator;
import android.graphics.drawable.AnimationDrawable;

/**
 * When the finger has slid in, plays its touch frames and starts moving the photos.
 */
class CoachGuideDrawableAnimationListener implements Animator.AnimatorListener {

	final CoachGuideUnsupportMovieDiaryActivity activity;

	CoachGuideDrawableAnimationListener(final CoachGuideUnsupportMovieDiaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(final Animator animation) {
	}

	@Override
	public void onAnimationEnd(final Animator animation) {
		((AnimationDrawable) activity.fingerImageView.getBackground()).run();
		// The finger background must be an AnimationDrawable, or the cast above throws before the
		// photos start.
		activity.photoAnimatorSet.start();
	}

	@Override
	public void onAnimationCancel(final Animator animation) {
	}

	@Override
	public void onAnimationRepeat(final Animator animation) {
	}
}
