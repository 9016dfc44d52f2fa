/*
 * Handles the apply button click: commits the pending edit in the shared beauty image view, then
 * calls the activity's setKeepScreenOn.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.view.View;

class ApplyClickListener implements View.OnClickListener {
	final BeautyEffectBaseActivity activity;

	ApplyClickListener(BeautyEffectBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.beautyImageView.apply();
		this.activity.setKeepScreenOn();
	}
}
