/*
 * Applies the output of EditFrameActivity's LoadScaledImagesTask to its views: the preview shows
 * the activity's original bitmap, the frame adapter gets the passed bitmap as its preview and
 * reloads, and the loading view is removed.
 */
package com.priralio.pluscamera.obrara.activities;

import android.graphics.Bitmap;

class FrameResultRunnable implements Runnable {
	
	final EditFrameActivity.LoadScaledImagesTask holder;
	final Bitmap bitmap;
	
	FrameResultRunnable(EditFrameActivity.LoadScaledImagesTask holder, Bitmap bitmap) {
		this.holder = holder;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		holder.activity.previewImageView.setImageBitmap(holder.activity.originalBitmap);
		holder.activity.frameAdapter.setPreviewBitmap(this.bitmap);
		holder.activity.frameAdapter.reloadFilters();
		holder.activity.removeLoadingView();
	}
	
}
