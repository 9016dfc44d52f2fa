/*
 * Keeps the intro screen's four page indicators in step with the ViewPager. When a page is
 * selected, the indicator for that page gets the coachmark_here background and the other three get
 * coachmark. It reads the indicator views straight from the StoryInfoActivity passed in, so those
 * views must be bound before the first page change arrives.
 */
package com.priralio.pluscamera.story.story;

import android.support.v4.view.ViewPager;

import com.priralio.pluscamera.R;

class IntroPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	final StoryInfoActivity activity;

	IntroPageChangeListener(final StoryInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		super.onPageScrollStateChanged(state);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		// Positions 0 to 3 each highlight one indicator. Any other position matches no branch and
		// leaves the marks from the previous page in place. Position 4, the adapter's fifth page,
		// is such a case.
		if(position == 0) {
			activity.indicator1.setBackgroundResource(R.drawable.coachmark_here);
			activity.indicator2.setBackgroundResource(R.drawable.coachmark);
			activity.indicator3.setBackgroundResource(R.drawable.coachmark);
			activity.indicator4.setBackgroundResource(R.drawable.coachmark);
		} else if (position == 1) {
			activity.indicator1.setBackgroundResource(R.drawable.coachmark);
			activity.indicator2.setBackgroundResource(R.drawable.coachmark_here);
			activity.indicator3.setBackgroundResource(R.drawable.coachmark);
			activity.indicator4.setBackgroundResource(R.drawable.coachmark);
		} else if (position == 2) {
			activity.indicator1.setBackgroundResource(R.drawable.coachmark);
			activity.indicator2.setBackgroundResource(R.drawable.coachmark);
			activity.indicator3.setBackgroundResource(R.drawable.coachmark_here);
			activity.indicator4.setBackgroundResource(R.drawable.coachmark);
		} else if (position == 3) {
			activity.indicator1.setBackgroundResource(R.drawable.coachmark);
			activity.indicator2.setBackgroundResource(R.drawable.coachmark);
			activity.indicator3.setBackgroundResource(R.drawable.coachmark);
			activity.indicator4.setBackgroundResource(R.drawable.coachmark_here);
		}

		super.onPageSelected(position);
	}
}
