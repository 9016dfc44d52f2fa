/*
 * Handles the cancel button: discards the pending edit in the beauty image view, then calls the
 * activity's setKeepScreenOn.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final BeautyEffectBaseActivity activity;

	CancelClickListener(BeautyEffectBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.beautyImageView.cancel();
		this.activity.setKeepScreenOn();
	}
}
