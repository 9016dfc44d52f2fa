/*
 * On save, returns the saved file path to the caller as result data with RESULT_OK, then closes
 * the activity with a transition.
 */
package com.priralio.pluscamera.obrara.activities;

import android.app.Activity;
import android.content.Intent;

class CollageResultWithMediaListener implements CollageViewActivity.SaveCallback {
    final CollageViewActivity activity;

    CollageResultWithMediaListener(CollageViewActivity activity) {
        super();
        this.activity = activity;
    }

    public void onSaved(String path) {
        Intent intent = new Intent();
        intent.putExtra("intent_extra_media", path);
        // The caller reads the saved path from intent_extra_media.
        activity.setResult(Activity.RESULT_OK, intent);
        // setResult comes before finishing so the result is in place when the activity closes.
        activity.finishWithTransition();
    }
}
