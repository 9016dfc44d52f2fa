package com.priralio.pluscamera.ui.coachguide;

/**
 * Moves the background with the pager when a scroll starts.
 */
class CoachGuidePageChangeCallback implements CoachGuideViewPager.ScrollStartListener {

	final CoachGuideUnsupportMovieDiaryActivity activity;

	CoachGuidePageChangeCallback(final CoachGuideUnsupportMovieDiaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStart(final int duration) {
		activity.coachBackground.moveToPage(activity.viewPager.getCurrentItem(), duration);
	}
}
