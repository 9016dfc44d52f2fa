/*
 * Once the detail content reports ready, hides the gallery hover view and passes it a
 * GalleryHoverCallback that later reads this listener's activity and view.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.view.View;

import com.priralio.pluscamera.ui.gallery2.detail.DetailReadyListener;

class GalleryDetailActionListener implements DetailReadyListener {

    final GalleryActivity activity;
    /**
     * The tapped row; GalleryHoverCallback casts it to RowItemView to check whether it is a video.
     */
    final View view;

    GalleryDetailActionListener(GalleryActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onContentReady() {
        activity.hoverView.hide(new GalleryHoverCallback(this));
    }
}
