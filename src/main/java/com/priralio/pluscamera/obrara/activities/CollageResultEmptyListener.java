package com.priralio.pluscamera.obrara.activities;

class CollageResultEmptyListener implements CollageViewActivity.SaveCallback {
    final CollageViewActivity activity;

    CollageResultEmptyListener(CollageViewActivity activity) {
        super();
        this.activity = activity;
    }

    public void onSaved(String path) {
        // RESULT_OK with no data; the saved path is ignored.
        activity.setResult(-1);
        activity.finishWithTransition();
    }
}
