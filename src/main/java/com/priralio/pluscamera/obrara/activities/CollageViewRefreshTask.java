package com.priralio.pluscamera.obrara.activities;

class CollageViewRefreshTask implements Runnable {
    final CollageViewActivity activity;

    CollageViewRefreshTask(CollageViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Loads the images of the activity's own mediaPaths into their frames, then updates the menus.
     */
    public void run() {
        activity.restoreFrameImages(activity.mediaPaths);
        activity.updateMenuEnabled();
    }
}
