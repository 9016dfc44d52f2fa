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

    /**
     * A pass-through override that adds no behaviour.
     */
    @Override
    public void onPageScrollStateChanged(int i) {
        super.onPageScrollStateChanged(i);
    }

    /**
     * A pass-through override that adds no behaviour.
     */
    @Override
    public void onPageScrolled(int i, float f, int j) {
        super.onPageScrolled(i, f, j);
    }

    @Override
    public void onPageSelected(int i) {
        if (i == 0) {
            activity.intro2Button.setVisibility(View.VISIBLE);
        	activity.firstImage.setBackgroundResource(R.drawable.coachmark_here);
        	activity.secondImage.setBackgroundResource(R.drawable.coachmark);
        	activity.thirdImage.setBackgroundResource(R.drawable.coachmark);
        	activity.fourthImage.setBackgroundResource(R.drawable.coachmark);
        	activity.fifthImage.setBackgroundResource(R.drawable.coachmark);
        } else if (i == 1) {
            activity.intro2Button.setVisibility(View.VISIBLE);
        	activity.firstImage.setBackgroundResource(R.drawable.coachmark);
        	activity.secondImage.setBackgroundResource(R.drawable.coachmark_here);
        	activity.thirdImage.setBackgroundResource(R.drawable.coachmark);
        	activity.fourthImage.setBackgroundResource(R.drawable.coachmark);
        	activity.fifthImage.setBackgroundResource(R.drawable.coachmark);
        } else if (i == 2) {
            activity.intro2Button.setVisibility(View.VISIBLE);
        	activity.firstImage.setBackgroundResource(R.drawable.coachmark);
        	activity.secondImage.setBackgroundResource(R.drawable.coachmark);
        	activity.thirdImage.setBackgroundResource(R.drawable.coachmark_here);
        	activity.fourthImage.setBackgroundResource(R.drawable.coachmark);
        	activity.fifthImage.setBackgroundResource(R.drawable.coachmark);
        }else if (i == 3) {
            activity.intro2Button.setVisibility(View.VISIBLE);
        	activity.firstImage.setBackgroundResource(R.drawable.coachmark);
        	activity.secondImage.setBackgroundResource(R.drawable.coachmark);
        	activity.thirdImage.setBackgroundResource(R.drawable.coachmark);
        	activity.fourthImage.setBackgroundResource(R.drawable.coachmark_here);
        	activity.fifthImage.setBackgroundResource(R.drawable.coachmark);
        }else if (i == 4) {
            activity.intro2Button.setVisibility(View.VISIBLE);
        	activity.firstImage.setBackgroundResource(R.drawable.coachmark);
        	activity.secondImage.setBackgroundResource(R.drawable.coachmark);
        	activity.thirdImage.setBackgroundResource(R.drawable.coachmark);
        	activity.fourthImage.setBackgroundResource(R.drawable.coachmark);
        	activity.fifthImage.setBackgroundResource(R.drawable.coachmark_here);
        }
        super.onPageSelected(i);
    }
}
