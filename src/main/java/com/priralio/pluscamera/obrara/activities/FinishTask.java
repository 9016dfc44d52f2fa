/*
 * Finishes the detail activity through finishNow and then turns off the exit transition by passing
 * zero animations.
 */
package com.priralio.pluscamera.obrara.activities;

class FinishTask implements Runnable {
    final GifDetailActivity activity;

    FinishTask(GifDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finishNow();
        activity.overridePendingTransition(0, 0);
    }
}
