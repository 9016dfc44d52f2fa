/*
 * When the watched animator ends, fetches the fragment recorded at index 3 and starts that page's
 * animation with the activity's auto-scroll listener attached.
 */
package com.priralio.pluscamera.ui.coachguide;

import android.animation.Animator;

/**
 * When the page 4 tools have slid in, starts page 4's own animation, which moves the guide on.
 */
class CoachGuideSceneAnimationListener implements Animator.AnimatorListener {

	final CoachGuideUnsupportMovieDiaryActivity activity;

	CoachGuideSceneAnimationListener(final CoachGuideUnsupportMovieDiaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(final Animator animation) {
	}

	@Override
	public void onAnimationEnd(final Animator animation) {
		CoachGuideNoMovieDiaryPageFragment fragment = activity.pagerAdapter.getFragment(3);
		// If no fragment is recorded at index 3, nothing starts.
		if (fragment != null) {
			// The listener is set before the start. setAnimationListener drops it if the page's
			// view is not built yet.
			fragment.setAnimationListener(3, activity.new AutoScrollAnimatorListener());
			fragment.startPageAnimation(3, null);
		}
	}

	@Override
	public void onAnimationCancel(final Animator animation) {
	}

	@Override
	public void onAnimationRepeat(final Animator animation) {
	}
}
