/*
 * When a dialog shown over AnimatedStickerViewAcitvity is dismissed, calls its startAnimation, but
 * only while the activity's hasMultipleFrames flag is false.
 */
package com.priralio.pluscamera.obrara.activities;

import android.content.DialogInterface;

class AnimatedStickerDismissListener implements DialogInterface.OnDismissListener {
	
final AnimatedStickerViewAcitvity activity;

	AnimatedStickerDismissListener(AnimatedStickerViewAcitvity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (!this.activity.hasMultipleFrames) {
			activity.startAnimation();
		}
	}
	
}
