/*
 * Applies the output of EditFilterActivity's LoadScaledImagesTask to its views: the preview shows
 * the activity's original bitmap, the filter adapter gets the passed bitmap as its placeholder and
 * reloads, and the loading view is removed.
 */
package com.priralio.pluscamera.obrara.activities;

import android.graphics.Bitmap;

class FilterResultRunnable implements Runnable {
	
	final EditFilterActivity.LoadScaledImagesTask holder;
	final Bitmap bitmap;
	
	FilterResultRunnable(EditFilterActivity.LoadScaledImagesTask holder, Bitmap bitmap) {
		this.holder = holder;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		holder.activity.previewImageView.setImageBitmap(holder.activity.originalBitmap);
		holder.activity.filterAdapter.setPlaceholderBitmap(this.bitmap);
		holder.activity.filterAdapter.reloadFilters();
		holder.activity.removeLoadingView();
	}
	
}
