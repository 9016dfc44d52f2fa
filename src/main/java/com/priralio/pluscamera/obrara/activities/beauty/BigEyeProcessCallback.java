/*
 * Listener for finished big-eye filter passes. The result bitmap and extra object are not used; it
 * only posts a BigEyeRefreshRunnable to the UI thread to redraw.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.graphics.Bitmap;

import com.obrara.imageframework.cosmetic.CosmeticProcessor;

class BigEyeProcessCallback implements CosmeticProcessor.OnFilterListener {
	final BigEyeEffectActivity activity;

	BigEyeProcessCallback(BigEyeEffectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFilterApplied(final Bitmap bitmap, Object obj) {
		this.activity.runOnUiThread(new BigEyeRefreshRunnable(this));
	}
}
