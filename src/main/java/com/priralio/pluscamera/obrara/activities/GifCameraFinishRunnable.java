/*
 * Calls GifCameraPreviewActivity.setResultAndFinish and then asks for no window animation on the
 * transition that follows.
 */
package com.priralio.pluscamera.obrara.activities;

class GifCameraFinishRunnable implements Runnable {
	
final GifCameraPreviewActivity activity;
	
	GifCameraFinishRunnable(GifCameraPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.setResultAndFinish();
		
		this.activity.overridePendingTransition(0, 0);
	}
	
}
