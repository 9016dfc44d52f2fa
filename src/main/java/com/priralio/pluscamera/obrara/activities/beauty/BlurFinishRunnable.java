/*
 * Final step of the blur chain, run on the UI thread: removes the loading view, redraws the beauty
 * image view and calls setKeepScreenOn.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

class BlurFinishRunnable implements Runnable {
	final BlurProcessCallback owner;

	BlurFinishRunnable(BlurProcessCallback callback) {
		this.owner = callback;
	}

	@Override
	public void run() {
		this.owner.activity.removeLoadingView();
		this.owner.activity.beautyImageView.invalidate();
		this.owner.activity.setKeepScreenOn();
	}
}
