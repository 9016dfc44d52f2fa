package com.priralio.pluscamera.ui.coachguide;

class ScrollStartHandler implements CoachGuideViewPager.ScrollStartListener {

    final CoachGuideActivity activity;

    ScrollStartHandler(final CoachGuideActivity ownerActivity) {
        activity = ownerActivity;
    }

    @Override
    public void onScrollStart(final int duration) {
        // The background moves to the pager's current item over the scroll's duration.
        activity.background.moveToPage(activity.viewPager.getCurrentItem(), duration);
    }

}
