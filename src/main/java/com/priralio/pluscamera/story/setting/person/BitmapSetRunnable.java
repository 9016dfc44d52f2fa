/*
 * Puts a decoded bitmap into a face thumbnail view, with the face's orientation.
 */
package com.priralio.pluscamera.story.setting.person;

import android.graphics.Bitmap;

import com.obrara.imageanalysis.model.FaceInfo;

class BitmapSetRunnable implements Runnable {
    final FaceThumbnailAdapter.ViewHolder holder;
    final Bitmap bitmap;

    BitmapSetRunnable (FaceThumbnailAdapter.ViewHolder holder, Bitmap bitmap) {
        this.holder = holder;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // The view's tag holds the FaceInfo it is currently bound to. If that no longer equals
        // holder.face, the bitmap is dropped so a rebound view doesn't show the wrong face.
        if(holder.imageView.getTag() != null && ((FaceInfo) holder.imageView.getTag()).equals(holder.face)) {
            holder.imageView.setImage(bitmap, holder.face.orientation);
        }
    }
}
