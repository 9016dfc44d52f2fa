/*
 * Receives filter results for the preview. A failure only removes the loading view. On success,
 * the new bitmap replaces thumbnailBitmap and is shown, then ActivityStopRunnable is posted to the
 * UI thread.
 */
package com.priralio.pluscamera.obrara.activities;

import android.graphics.Bitmap;

import com.obrara.imageframework.filter.FilterManager;

class EditFilterPreviewListener implements FilterManager.FilterProcessListener {
    final EditFilterActivity activity;

    EditFilterPreviewListener(EditFilterActivity activity) {
        super();
        this.activity = activity;
    }

    public void onFailureFilterProcess(int id, Object tag) {
        activity.removeLoadingView();
    }

    public void onCompleteFilterProcess(Bitmap bitmap, String newImagePath, int id, Object tag) {
        // The old thumbnail is recycled only when it is not also previewBitmap, so the shared
        // preview bitmap stays usable.
        if (activity.thumbnailBitmap != null && activity.thumbnailBitmap != activity.previewBitmap) {
            activity.thumbnailBitmap.recycle();
            activity.thumbnailBitmap = null;
        }
        activity.thumbnailBitmap = bitmap;
        activity.previewImageView.setImageBitmap(bitmap);
        activity.runOnUiThread(new ActivityStopRunnable(this));
    }
}
