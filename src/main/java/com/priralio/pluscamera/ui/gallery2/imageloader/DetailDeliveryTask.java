/*
 * Runnable posted to the request's Handler that passes a loaded bitmap, which may be null, to the
 * request's callback. Nothing is delivered if the request was marked cancelled or has no callback.
 */
package com.priralio.pluscamera.ui.gallery2.imageloader;

import android.graphics.Bitmap;

class DetailDeliveryTask implements Runnable {
    final ImageLoaderForDetail.DetailLoadRequest request;
    final Bitmap bitmap;

    DetailDeliveryTask(ImageLoaderForDetail.DetailLoadRequest request, Bitmap bitmap) {
        this.request = request;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (!request.cancelled) {
            if (request.callback != null) {
                request.callback.onLoaded(bitmap);
            }
        }
    }
}
