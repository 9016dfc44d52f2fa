/*
 * Tracks the coach-mark pager: when a page from 0 to 4 is selected, it shows intro2Button and
 * marks the matching one of the five indicator images with coachmark_here, while the other four
 * get coachmark. Scroll callbacks only pass through to the base class.
 */
package com.priralio.pluscamera.story.story;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.priralio.pluscamera.R;

/**
 * <p><b>코치마크 페이저 페이지 변경 리스너</b>
 *
 *
 */
class StoryPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final StoryActivity activity;

    StoryPageChangeListener(StoryActivity storyActivity) {
        super();
        activity = storyActivity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only delegates to the base class; scrolling changes no state here.
        super.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Positions map to images in order, 0 to firstImage through 4 to fifthImage; selecting
        // page 2, for example, highlights thirdImage only.
        if (position == 0) {
            // The button is made visible on every handled page, so selecting a page shows it again
            // if it was hidden.
            activity.intro2Button.setVisibility(View.VISIBLE);
        	// All five backgrounds are set each time, so no highlight from the previous page is
        	// left behind.
        	activity.firstImage.setBackgroundResource(R.drawable.coachmark_here);
        	activity.secondImage.setBackgroundResource(R.drawable.coachmark);
        	activity.thirdImage.setBackgroundResource(R.drawable.coachmark);
        	activity.fourthImage.setBackgroundResource(R.drawable.coachmark);
        	activity.fifthImage.setBackgroundResource(R.drawable.coachmark);
        } else if (position == 1) {
            activity.intro2Button.setVisibility(View.VISIBLE);
        	activity.firstImage.setBackgroundResource(R.drawable.coachmark);
        	activity.secondImage.setBackgroundResource(R.drawable.coachmark_here);
        	activity.thirdImage.setBackgroundResource(R.drawable.coachmark);
        	activity.fourthImage.setBackgroundResource(R.drawable.coachmark);
        	activity.fifthImage.setBackgroundResource(R.drawable.coachmark);
        } else if (position == 2) {
            activity.intro2Button.setVisibility(View.VISIBLE);
        	activity.firstImage.setBackgroundResource(R.drawable.coachmark);
        	activity.secondImage.setBackgroundResource(R.drawable.coachmark);
        	activity.thirdImage.setBackgroundResource(R.drawable.coachmark_here);
        	activity.fourthImage.setBackgroundResource(R.drawable.coachmark);
        	activity.fifthImage.setBackgroundResource(R.drawable.coachmark);
        }else if (position == 3) {
            activity.intro2Button.setVisibility(View.VISIBLE);
        	activity.firstImage.setBackgroundResource(R.drawable.coachmark);
        	activity.secondImage.setBackgroundResource(R.drawable.coachmark);
        	activity.thirdImage.setBackgroundResource(R.drawable.coachmark);
        	activity.fourthImage.setBackgroundResource(R.drawable.coachmark_here);
        	activity.fifthImage.setBackgroundResource(R.drawable.coachmark);
        }else if (position == 4) {
            activity.intro2Button.setVisibility(View.VISIBLE);
        	activity.firstImage.setBackgroundResource(R.drawable.coachmark);
        	activity.secondImage.setBackgroundResource(R.drawable.coachmark);
        	activity.thirdImage.setBackgroundResource(R.drawable.coachmark);
        	activity.fourthImage.setBackgroundResource(R.drawable.coachmark);
        	activity.fifthImage.setBackgroundResource(R.drawable.coachmark_here);
        }
        super.onPageSelected(position);
    }
}
