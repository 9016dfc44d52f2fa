/*
 * Removes the loading view from the SaveTask's activity each time it runs.
 */
package com.priralio.pluscamera.obrara.activities;

class CollageViewUpdateTask implements Runnable {
    final CollageViewActivity.SaveTask callback;

    CollageViewUpdateTask(CollageViewActivity.SaveTask callback) {
        super();
        this.callback = callback;
    }

    public void run() {
        callback.activity.removeLoadingView();
    }
}
