/*
 * Advances the owner activity's view pager one page, with smooth scrolling, only when it still
 * shows the page this task was created for, then always calls setAutoScroll(false) on it.
 */
package com.priralio.pluscamera.ui.coachguide;

class AutoScrollTask implements Runnable {
    final CoachGuideUnsupportMovieDiaryActivity.AutoScrollAnimatorListener owner;
    final int position;

    AutoScrollTask(final CoachGuideUnsupportMovieDiaryActivity.AutoScrollAnimatorListener owner, final int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        if (position == owner.activity.viewPager.getCurrentItem()) {
            owner.activity.viewPager.setCurrentItem(position + 1, true);
        }

        owner.activity.viewPager.setAutoScroll(false);
    }
}
