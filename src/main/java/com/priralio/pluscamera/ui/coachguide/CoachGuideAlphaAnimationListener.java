/*
 * Listens to an animator of the no-movie-diary coach guide and, when that animator starts, sets
 * the five page 3 photos fully opaque, shows page 3's overlay and starts the animation of the page
 * fragment at index 2. End, cancel and repeat do nothing.
 */
package com.priralio.pluscamera.ui.coachguide;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * When the photos start to move, makes them opaque, shows the overlay and starts page 3's own
 * animation.
 */
class CoachGuideAlphaAnimationListener implements Animator.AnimatorListener {

	final CoachGuideUnsupportMovieDiaryActivity activity;

	CoachGuideAlphaAnimationListener(final CoachGuideUnsupportMovieDiaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(final Animator animation) {
		// Duration 0 makes the alpha jump to 1 at once rather than fade.
		ObjectAnimator.ofFloat(activity.page03Photo01, "alpha", 1f).setDuration(0).start();
		ObjectAnimator.ofFloat(activity.page03Photo02, "alpha", 1f).setDuration(0).start();
		ObjectAnimator.ofFloat(activity.page03Photo03, "alpha", 1f).setDuration(0).start();
		ObjectAnimator.ofFloat(activity.page03Photo04, "alpha", 1f).setDuration(0).start();
		ObjectAnimator.ofFloat(activity.page03Photo05, "alpha", 1f).setDuration(0).start();
		activity.page03OverlayLayout.setVisibility(View.VISIBLE);
		// Index 2 is the third page; a null fragment is skipped, so no page animation starts.
		CoachGuideNoMovieDiaryPageFragment fragment = activity.pagerAdapter.getFragment(2);
		if (fragment != null) {
			fragment.startPageAnimation(2, null);
		}
	}

	@Override
	public void onAnimationEnd(final Animator animation) {
	}

	@Override
	public void onAnimationCancel(final Animator animation) {
	}

	@Override
	public void onAnimationRepeat(final Animator animation) {
	}
}
