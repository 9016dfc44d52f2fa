/*
 * Advances page05Pager by one page, with animation, but only while the activity's viewPager shows
 * item 4.
 */
package com.priralio.pluscamera.ui.coachguide;

class AutoAdvanceRunnable implements Runnable {

    final CoachGuideActivity activity;

    AutoAdvanceRunnable(final CoachGuideActivity ownerActivity) {
        activity = ownerActivity;
    }

    @Override
    public void run() {
        // In any other outer page this run does nothing.
        if (activity.viewPager.getCurrentItem() == 4) {
            activity.page05Pager.setCurrentItem(activity.page05Pager.getCurrentItem() + 1, true);
        }
    }

}
