package com.priralio.pluscamera.obrara.activities;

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
        // -1 is Activity.RESULT_OK. The caller reads the saved path from intent_extra_media.
        activity.setResult(-1, intent);
        activity.finishWithTransition();
    }
}
