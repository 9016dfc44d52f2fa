/*
 * Shows a loaded bitmap in a FixedPhotoView and decides whether its video button is visible. It
 * notifies the view's ready listener even when the loader returned null.
 */
package com.priralio.pluscamera.ui.gallery2.detail;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.priralio.pluscamera.ui.gallery2.imageloader.ImageLoaderForDetail;

class FixedPhotoCallback implements ImageLoaderForDetail.LoadCallback {
    final FixedPhotoView view;

    FixedPhotoCallback(FixedPhotoView view) {
        this.view = view;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            view.fixedPhoto.setImageBitmap(bitmap);
            // && binds tighter than ||, so videoEnabled alone shows the button whatever the mime
            // type.
            boolean showVideo = !TextUtils.isEmpty(view.item.mimeType) &&
                    view.item.mimeType.equals("image/story") || view.item.videoEnabled;
            view.videoPlay.setVisibility(showVideo ? View.VISIBLE : View.GONE);
        }
        if (view.listener != null) {
            view.listener.onContentReady();
        }
    }
}
