/*
 * Task that, when run, calls the activity's showSideMenu with -1 for both arguments.
 */
package com.priralio.pluscamera.ui.gallery2;

class GalleryResetRunnable implements Runnable {

    private final GalleryActivity activity;

    GalleryResetRunnable(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showSideMenu(-1, -1);
    }
}
