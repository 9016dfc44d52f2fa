package com.priralio.pluscamera.ui.splash;

import com.priralio.pluscamera.service.RequestManager;

class ServiceWaitRunnable implements Runnable {
    final IndexActivity activity;
    ServiceWaitRunnable(IndexActivity activity) { this.activity = activity; }
    @Override public void run() {

        // Checks the app version once the service is up. Otherwise startupRunnable is retried
        // after 100 ms, with no limit on retries.
        if(RequestManager.isServiceAvailable()){
            activity.checkRecentAppVersion();
        } else {
            activity.handler.postDelayed(activity.startupRunnable, 100L);
        }
    }
}
