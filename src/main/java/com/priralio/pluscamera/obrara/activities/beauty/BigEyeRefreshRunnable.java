/*
 * Runs on the UI thread after a big-eye pass, redrawing the beauty image view and then calling
 * setKeepScreenOn.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

class BigEyeRefreshRunnable implements Runnable {
	final BigEyeProcessCallback owner;

	BigEyeRefreshRunnable(BigEyeProcessCallback callback) {
		this.owner = callback;
	}

	@Override
	public void run() {
		this.owner.activity.beautyImageView.invalidate();
		this.owner.activity.setKeepScreenOn();
	}
}
