/*
 * Turns a pager selection into a reset followed by a show, using the activity's shared animations
 * and the adapter's recorded fragments. The two scroll callbacks do nothing.
 */
package com.priralio.pluscamera.ui.coachguide;

import android.support.v4.view.ViewPager;

/**
 * Stops every page's animations when another page is selected, then shows the new page.
 */
class CoachGuidePageChangeListener implements ViewPager.OnPageChangeListener {

	final CoachGuideUnsupportMovieDiaryActivity activity;

	CoachGuidePageChangeListener(final CoachGuideUnsupportMovieDiaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(final int position) {
		activity.stopFilterAnimation();
		activity.stopFingerAnimation();
		activity.stopPage04Animation();

		for (int index = 0; index < CoachGuideConstants.LOOP_PAGE_COUNT; index++) {
			CoachGuideNoMovieDiaryPageFragment page = activity.pagerAdapter.getFragment(index);
			// The adapter returns null for a page it has not recorded yet, so that page is
			// skipped.
			if (page != null) {
				page.stopPageAnimation(index);
			}
		}

		// Showing the page comes last, so the loop above cannot stop the new page's animations.
		activity.showCoachPage(position);
	}

	@Override
	public void onPageScrollStateChanged(final int state) {
	}
}
