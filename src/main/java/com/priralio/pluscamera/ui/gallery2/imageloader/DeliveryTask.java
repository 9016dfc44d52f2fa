/*
 * Runnable posted to the request's Handler that applies a loaded thumbnail to its
 * SelectedImageView. It does so only if the view is still in the LOAD state when the task runs, so
 * a view whose state changed after decoding is left untouched.
 */
package com.priralio.pluscamera.ui.gallery2.imageloader;

import android.graphics.Bitmap;

import com.priralio.pluscamera.ui.gallery2.slidingview.SelectedImageView;

class DeliveryTask implements Runnable {
    final ImageLoaderForSelection.LoadRequest request;
    final Bitmap bitmap;

    DeliveryTask(ImageLoaderForSelection.LoadRequest request, Bitmap bitmap) {
        this.request = request;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (request.view.getState() == SelectedImageView.LoadState.LOAD) {
            request.view.applyBitmap(bitmap);
        }
    }
}
