/*
 * Moves the activity's viewPager from a given page to the next one, with animation, only if that
 * page is still current. Auto scrolling is switched off afterward in every case.
 */
package com.priralio.pluscamera.ui.coachguide;

class PageAdvanceRunnable implements Runnable {

    final CoachGuideActivity.AutoAdvanceListener owner;
    final int page;

    PageAdvanceRunnable(final CoachGuideActivity.AutoAdvanceListener ownerListener, final int pageIndex) {
        owner = ownerListener;
        page = pageIndex;
    }

    @Override
    public void run() {
        // If the user has already moved, the jump is skipped: page 2 queued while page 3 shows
        // leaves page 3 in place.
        if (page == owner.activity.viewPager.getCurrentItem()) {
            owner.activity.viewPager.setCurrentItem(page + 1, true);
        }
        // This resets the 800 ms forced duration in the pager's scroller so later scrolls use
        // their own duration.
        owner.activity.viewPager.setAutoScroll(false);
    }

}
