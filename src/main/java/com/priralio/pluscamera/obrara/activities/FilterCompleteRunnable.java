/*
 * Finishes EditFilterActivity after a successful filter run by showing a completion toast, setting
 * RESULT_OK, finishing with a transition and removing the loading view. EditFilterProcessListener
 * posts it once the filtered bitmap is in BitmapCache.
 */
package com.priralio.pluscamera.obrara.activities;

import android.app.Activity;
import android.widget.Toast;

import com.priralio.pluscamera.R;

class FilterCompleteRunnable implements Runnable {
	
final EditFilterProcessListener listener;
	
	FilterCompleteRunnable(EditFilterProcessListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		Toast.makeText(this.listener.activity.getApplicationContext(), this.listener.activity.getString(R.string.filter_complete_msg), Toast.LENGTH_SHORT).show();
		// The result is set before finishing, because Android delivers only a result set before
		// finish.
		this.listener.activity.setResult(Activity.RESULT_OK);
		this.listener.activity.finishWithTransition();
		this.listener.activity.removeLoadingView();
	}
	
}
