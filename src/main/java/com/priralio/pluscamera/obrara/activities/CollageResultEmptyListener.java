/*
 * On save, sets RESULT_OK with no data and closes with a transition; the saved path argument is
 * ignored.
 */
package com.priralio.pluscamera.obrara.activities;

import android.app.Activity;

class CollageResultEmptyListener implements CollageViewActivity.SaveCallback {
    final CollageViewActivity activity;

    CollageResultEmptyListener(CollageViewActivity activity) {
        super();
        this.activity = activity;
    }

    public void onSaved(String path) {
        activity.setResult(Activity.RESULT_OK);
        activity.finishWithTransition();
    }
}
