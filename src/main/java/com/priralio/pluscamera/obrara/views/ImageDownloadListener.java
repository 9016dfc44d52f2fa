/*
 * Receives image manager results for one ImageDownloadView. A completed download whose URL matches
 * the view's current URL is shown with a fade-in. Every result and progress update is forwarded to
 * the view's optional listener.
 */
package com.priralio.pluscamera.obrara.views;

import android.graphics.Bitmap;

import com.obrara.precondition.Logger;

class ImageDownloadListener implements ImageManager.ProgressListener {
    final ImageDownloadView view;

    ImageDownloadListener(ImageDownloadView view) {
        this.view = view;
    }

    public void onImageResult(String account, ImageManager.ImageRequest request) {
        // The URL check drops results for an image the view is no longer set to show, since
        // setImageUrl replaces the url field.
        if (account.equals("IMAGE_MANAGER_IMAGE_DOWNLOAD_COMPLETE") && this.view.url.equals(request.url)) {
            Logger.getInstance().info(ImageDownloadView.logTag, "onImageDownloadComplete: " + this);
            Bitmap bitmap = request.bitmap;
            this.view.fadeIn = true;
            this.view.setImageBitmap(bitmap);
        }
        // Forwarding happens for error and non-matching results too, not only for displayed ones.
        if (this.view.imageListener != null) {
            this.view.imageListener.onImageResult(account, request);
        }
    }

    public void onImageProgress(int progress) {
        if (this.view.imageListener != null) {
            this.view.imageListener.onImageProgress(progress);
        }
    }
}
