package com.priralio.pluscamera.ui.coachguide;

import android.support.v4.view.ViewPager;

class PageChangeHandler implements ViewPager.OnPageChangeListener {

    final CoachGuideActivity activity;

    PageChangeHandler(final CoachGuideActivity ownerActivity) {
        activity = ownerActivity;
    }

    /**
     * Pager event listener.
     */
    @Override
    public void onPageScrollStateChanged(final int state) {
        //Current page notification
        final int current = activity.viewPager.getCurrentItem();
        //check current
        CoachGuidePageFragment page = activity.pagerAdapter.getFragment(current);

        // The current item is read when the state changes. Idle and dragging call onPageShown and
        // onPageHidden respectively. Other states, or a missing fragment, do nothing.
        switch (state) {
        case ViewPager.SCROLL_STATE_IDLE:
            //1. pager idle
            if (page != null) {
                page.onPageShown(current);
            }
            break;
        case ViewPager.SCROLL_STATE_DRAGGING:
            //2. pager drag
            if (page != null) {
                page.onPageHidden(current);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
        // Every running animation is cancelled and every page fragment stopped before the new
        // page's text is shown, so nothing from the old page keeps running.
        activity.cancelFilterAnimation();
        activity.cancelFingerAnimation();
        activity.cancelPage04Animation();
        activity.fadeOutPage05Pager();

        for (int index = 0; index < CoachGuideConstants.PAGE_COUNT; index++) {
            CoachGuidePageFragment page = activity.pagerAdapter.getFragment(index);
            if (page != null) {
                page.stopPageAnimation(index);
            }
        }

        activity.showPageText(position);
    }
}
