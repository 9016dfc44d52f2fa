/*
 * Shows the upload preview's dialog frame and title. On the first run that finds detail data, it
 * also binds a FixedPhotoView to that data and the activity's adapter and adds it to the
 * container.
 */
package com.priralio.pluscamera.share;

import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.priralio.pluscamera.ui.gallery2.detail.FixedPhotoView;

class PreviewShowRunnable implements Runnable {

    final FacebookUploadPreviewMainActivity activity;

    PreviewShowRunnable(FacebookUploadPreviewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dialogFrame.setVisibility(View.VISIBLE);
        activity.titleLayout.setVisibility(View.VISIBLE);
        // isUploading is set before the view is added, so later runs show the frame again but add
        // no second photo view; without detailData only the frame and title appear.
        if (!activity.isUploading && activity.detailData != null) {
            activity.isUploading = true;
            FixedPhotoView fixedPhotoView = new FixedPhotoView(activity);
            fixedPhotoView.bind(activity.detailData, activity.adapter, null);
            fixedPhotoView.disableVideoButton();
            // Converts 178.2 dp to pixels and truncates, for example density 2.0 gives 356.4,
            // stored as 356.
            int height = (int) (178.2F * activity.getApplicationContext().getResources().getDisplayMetrics().density);
            activity.container.addView(fixedPhotoView, LayoutParams.MATCH_PARENT, height);
        }
    }

}
