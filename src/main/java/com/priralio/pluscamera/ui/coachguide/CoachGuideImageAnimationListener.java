/*
 * Chains a fade-out to a fade-in. When the watched animation ends, all five navigation icons held
 * by the activity are hidden, and only the icon at the given position is shown and given the
 * fade-in passed in.
 */
package com.priralio.pluscamera.ui.coachguide;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the old navigation icon has faded out, shows only the icon of position and fades it in.
 */
class CoachGuideImageAnimationListener implements Animation.AnimationListener {

	final CoachGuideUnsupportMovieDiaryActivity activity;
	final int position;
	final Animation fadeIn;

	CoachGuideImageAnimationListener(final CoachGuideUnsupportMovieDiaryActivity activity, final int position,
			final Animation fadeIn) {
		this.activity = activity;
		this.position = position;
		this.fadeIn = fadeIn;
	}

	@Override
	public void onAnimationStart(final Animation animation) {
	}

	@Override
	public void onAnimationEnd(final Animation animation) {
		final View[] icons = {activity.page01NavigationIcon, activity.page02NavigationIcon,
				activity.page03NavigationIcon, activity.page04NavigationIcon, activity.page05NavigationIcon};
		for (View icon : icons) {
			icon.setVisibility(View.GONE);
		}
		// A position outside 0 to 4 leaves every icon hidden. For example, position 5 hides all
		// five icons and starts no fade-in.
		if (position >= 0 && position < icons.length) {
			icons[position].setVisibility(View.VISIBLE);
			icons[position].startAnimation(fadeIn);
		}
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {
	}
}
