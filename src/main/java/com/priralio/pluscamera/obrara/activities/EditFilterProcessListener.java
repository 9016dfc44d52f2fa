/*
 * Receives the result of a FilterManager run for EditFilterActivity: on failure it only removes
 * the loading view, and on success it stores the filtered bitmap in the shared BitmapCache before
 * handing the finish to the UI thread.
 */
package com.priralio.pluscamera.obrara.activities;

import android.graphics.Bitmap;

import com.obrara.imageframework.filter.FilterManager;
import com.priralio.pluscamera.obrara.storage.BitmapCache;

class EditFilterProcessListener implements FilterManager.FilterProcessListener {
	
	final EditFilterActivity activity;

	EditFilterProcessListener(EditFilterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailureFilterProcess(int requestWidth, Object extraData) {
		activity.removeLoadingView();
	}

	@Override
	public void onCompleteFilterProcess(Bitmap effectedBitmap, String name, int requestWidth, Object extraData) {
		// Cached before the runnable is posted, so the bitmap is stored by the time
		// FilterCompleteRunnable finishes the activity with RESULT_OK.
		BitmapCache.getInstance().setBitmap(effectedBitmap);
		this.activity.runOnUiThread(new FilterCompleteRunnable(this));
	}
}
