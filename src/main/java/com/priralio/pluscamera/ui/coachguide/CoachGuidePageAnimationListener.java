package com.priralio.pluscamera.ui.coachguide;

import android.animation.Animator;

/**
 * When a page's text has faded in, starts that page's overlay animation, if the pager is still
 * on the page.
 */
class CoachGuidePageAnimationListener implements Animator.AnimatorListener {

	final CoachGuideUnsupportMovieDiaryActivity activity;
	final int position;

	CoachGuidePageAnimationListener(final CoachGuideUnsupportMovieDiaryActivity activity, final int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onAnimationStart(final Animator animation) {
	}

	@Override
	public void onAnimationEnd(final Animator animation) {
		if (activity.viewPager.getCurrentItem() != position) {
			return;
		}
		switch (position) {
		case 1:
			activity.showFilterImages();
			break;
		case 2:
			activity.startFingerAnimation();
			break;
		case 3:
			activity.showPage04Items();
			break;
		default:
			break;
		}
	}

	@Override
	public void onAnimationCancel(final Animator animation) {
	}

	@Override
	public void onAnimationRepeat(final Animator animation) {
	}
}
