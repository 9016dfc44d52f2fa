package com.priralio.pluscamera.obrara.activities;

class CollageViewRefreshTask implements Runnable {
    final CollageViewActivity activity;

    CollageViewRefreshTask(CollageViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Passes the activity's own selectedFrames back to it, then calls clearKeepScreenOn().
     */
    public void run() {
        CollageViewActivity.access$12200(activity, activity.selectedFrames);
        activity.clearKeepScreenOn();
    }
}
