/*
 * Receives FilterManager results for the filter screen. On completion, it stores
 * Bitmap.createBitmap of the result and refreshes the crop view on the UI thread. On failure, it
 * only removes the loading view.
 */
package com.priralio.pluscamera.story.edit;

import android.graphics.Bitmap;

import com.obrara.imageframework.filter.FilterManager;

class FilterResultListener implements FilterManager.FilterProcessListener{
	final EditStoryFilterActivity activity;

	FilterResultListener(EditStoryFilterActivity activity){
		this.activity = activity;
	}

	@Override
	public void onFailureFilterProcess(int errorCode, Object arg1) {
		activity.removeLoadingView();
	}

	@Override
	public void onCompleteFilterProcess(Bitmap bitmap, String path, int arg2, Object arg3) {
		// A null result leaves activity.bitmap as it was, and the crop view is still refreshed
		// with that bitmap.
		if(bitmap!=null){
			activity.bitmap = Bitmap.createBitmap(bitmap); 
		}
		activity.runOnUiThread(new FilterResultUpdater(this));

	}
}
