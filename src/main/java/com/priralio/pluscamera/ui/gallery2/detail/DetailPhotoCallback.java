/*
 * Receives the detail bitmap from the image loader, shows it in the owning view's photo view with
 * zooming on, then notifies the view's ready listener.
 */
package com.priralio.pluscamera.ui.gallery2.detail;

import android.graphics.Bitmap;

import com.priralio.pluscamera.ui.gallery2.imageloader.ImageLoaderForDetail;

class DetailPhotoCallback implements ImageLoaderForDetail.LoadCallback {
	final GalleryDetailView owner;

	DetailPhotoCallback(GalleryDetailView owner) {
		this.owner = owner;
	}

	@Override
	public void onLoaded(Bitmap bitmap) {
		if (bitmap != null) {
			owner.photoView.setImageBitmap(bitmap);
			owner.photoView.setZoomable(true);
		}
		if (owner.listener != null) {
			owner.listener.onContentReady();
		}
	}
}
