/*
 * Resets the download progress bar to zero and swaps the sticker list for the download panel when
 * a download starts.
 */
package com.priralio.pluscamera.story.edit;

import android.view.View;

class MarketDownloadResetRunnable implements Runnable {

	final MarketDownloadListener listener;

	MarketDownloadResetRunnable(MarketDownloadListener listener) {
		this.listener = listener;
	}
	@Override
	public void run() {
		listener.activity.downloadProgress.setProgress(0);
		listener.activity.listLayout.setVisibility(View.INVISIBLE);
		listener.activity.downloadLayout.setVisibility(View.VISIBLE);
	}
}
