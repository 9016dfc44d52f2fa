/*
 * Shows the text for page 0 through the activity, whatever item the pager currently shows.
 */
package com.priralio.pluscamera.ui.coachguide;

class PageResetRunnable implements Runnable {

    final CoachGuideActivity activity;

    PageResetRunnable(final CoachGuideActivity ownerActivity) {
        activity = ownerActivity;
    }

    @Override
    public void run() {
        activity.showPageText(0);
    }

}
