package com.priralio.pluscamera.ui.coachguide;

class ScrollStartHandler implements CoachGuideViewPager.ScrollStartListener {

    final CoachGuideActivity activity;

    ScrollStartHandler(final CoachGuideActivity ownerActivity) {
        activity = ownerActivity;
    }

    @Override
    public void onScrollStart(final int duration) {
        // The scroll duration is not used. The background always moves with SHORT_DURATION to the
        // pager's current item.
        activity.background.moveToPage(activity.viewPager.getCurrentItem(), CoachGuideConstants.SHORT_DURATION);
    }

}
