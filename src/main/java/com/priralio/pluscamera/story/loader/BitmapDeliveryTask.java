/*
 * Runnable posted to a load request's handler, which applies a decoded thumbnail on that handler's
 * thread. It shows the bitmap with its overlay or, when decoding produced nothing, the view's
 * placeholder.
 */
package com.priralio.pluscamera.story.loader;

import android.graphics.Bitmap;
import android.view.View;

import com.priralio.pluscamera.story.gallery.ThumbnailView;

class BitmapDeliveryTask implements Runnable {
    final ImageLoader.LoadRequest request;
    final Bitmap bitmap;

    BitmapDeliveryTask(ImageLoader.LoadRequest request, Bitmap bitmap) {
        this.request = request;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Apply the result only while the view is still waiting for this load
        if (request.view.getState() == ThumbnailView.ThumbnailState.LOAD) {
            // A null bitmap means the worker in ImageLoader ended without one, for example after
            // an exception.
            if (bitmap != null) {
                request.view.setImage(bitmap, request.path);
                request.view.setOverlayVisibility(View.VISIBLE);
            } else {
                request.view.showPlaceholder();
            }
        }
    }
}
