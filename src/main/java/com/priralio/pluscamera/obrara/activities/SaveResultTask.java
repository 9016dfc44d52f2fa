/*
 * Delivers a finished save on the UI thread: a running activity removes its loading view and
 * returns the saved path with the task's fallback and mode flags.
 */
package com.priralio.pluscamera.obrara.activities;

import java.io.File;

class SaveResultTask implements Runnable {
    final GifCameraPreviewActivity.SaveTask owner;

    SaveResultTask(GifCameraPreviewActivity.SaveTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.activity.isFinishing()) {
            owner.activity.removeLoadingView();
            owner.activity.returnResult(owner.activity.savedPath, owner.useFallbackPath, owner.saveMode);
        } else {
            // Once the activity is finishing, no one will receive the result, so the saved file is
            // deleted.
            new File(owner.activity.savedPath).delete();
        }
    }
}
