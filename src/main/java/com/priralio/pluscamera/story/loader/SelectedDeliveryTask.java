/*
 * Runnable posted by SelectedLoadRequest that applies a loaded bitmap on the handler's thread, but
 * only while the view is still in LOAD. A null bitmap is passed to the view unchanged.
 */
package com.priralio.pluscamera.story.loader;

import android.graphics.Bitmap;

import com.priralio.pluscamera.story.gallery.slidingview.SelectedImageView;

class SelectedDeliveryTask implements Runnable {
    final SelectedImageLoader.SelectedLoadRequest request;
    final Bitmap bitmap;

    SelectedDeliveryTask(SelectedImageLoader.SelectedLoadRequest request, Bitmap bitmap) {
        this.request = request;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (request.view.getState() == SelectedImageView.ImageLoadState.LOAD) {
            request.view.setImageBitmapInternal(bitmap);
        }
    }
}
