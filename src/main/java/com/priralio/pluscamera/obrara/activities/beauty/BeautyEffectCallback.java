/*
 * Listener for finished face-effect filter passes. It ignores the extra object and hands the
 * result bitmap to a BeautyEffectStepRunnable, which it runs on the activity's UI thread.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.graphics.Bitmap;

import com.obrara.imageframework.cosmetic.CosmeticProcessor;

class BeautyEffectCallback implements CosmeticProcessor.OnFilterListener {
	final BeautyEffectActivity activity;

	BeautyEffectCallback(BeautyEffectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFilterApplied(final Bitmap bitmap, Object obj) {
		this.activity.runOnUiThread(new BeautyEffectStepRunnable(this, bitmap));
	}
}
