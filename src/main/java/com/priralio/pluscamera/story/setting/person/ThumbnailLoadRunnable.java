/*
 * Sets a circular thumbnail drawable into a face view with center-crop scaling, provided the view
 * is still bound to the same face.
 */
package com.priralio.pluscamera.story.setting.person;

import android.widget.ImageView;

import com.obrara.imageanalysis.model.FaceInfo;
import com.priralio.pluscamera.story.utils.CircleBitmapDrawable;

class ThumbnailLoadRunnable implements Runnable {
    final FaceThumbnailAdapter.ViewHolder holder;
    final CircleBitmapDrawable imageData;

    ThumbnailLoadRunnable (FaceThumbnailAdapter.ViewHolder holder, CircleBitmapDrawable imageData) {
        this.holder = holder;
        this.imageData = imageData;
    }

    @Override
    public void run() {
          // Comparing the view's tag with holder.face discards thumbnails that arrive after the
          // view was rebound. Scaling and the face's orientation are applied only when they match.
          if(holder.imageView.getTag() != null && ((FaceInfo) holder.imageView.getTag()).equals(holder.face)) {
              holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
              holder.imageView.setImage(imageData, holder.face.orientation);
          }
    }
}
