/*
 * Advances a state machine kept in the activity's effectMode field, one step per run on the UI
 * thread. Each step reads a region bitmap from faceView, sends one named CosmeticProcessor request
 * and moves effectMode on, so the order is 6, 1, 2, 3, 4, 5 and back to 0. When the mode is 0, or
 * any value outside 1 to 6, run does nothing, so a callback that arrives then changes nothing.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.graphics.Bitmap;

import com.obrara.imageframework.cosmetic.CosmeticProcessor;
import com.obrara.precondition.Logger;

class BeautyEffectStepRunnable implements Runnable {
	final BeautyEffectCallback owner;
	final Bitmap bitmap;

	BeautyEffectStepRunnable(BeautyEffectCallback callback, Bitmap bitmap) {
		this.owner = callback;
		this.bitmap = bitmap;
	}

	// Each finished filter pass starts the next step of the face effect chain.
	@Override
	public void run() {
		// Mode 6 is the only step that uses the delivered bitmap. It is stored as faceView's
		// result before the face region is read from faceView.
		if (this.owner.activity.effectMode == 6) {
			this.owner.activity.faceView.setResultBitmap(this.bitmap);
			Logger.getInstance().debug("BeautyEffectActivity", "process data:" + this.bitmap);
			Logger.getInstance().debug("BeautyEffectActivity",
					"process mFaceView.getBound:" + this.owner.activity.faceView.getBound().toString());
			Bitmap faceBitmap = this.owner.activity.faceView.getFaceBitmap();
			Logger.getInstance().debug("BeautyEffectActivity", "process faceBitmap:" + faceBitmap);
			Logger.getInstance().debug("BeautyEffectActivity", "process A/F3");
			CosmeticProcessor.getInstance(this.owner.activity.getApplicationContext())
					.process(new CosmeticProcessor.FilterRequest("A/F3", faceBitmap, new float[]{10.4f}, null));
			this.owner.activity.effectMode = 1;
		} else if (this.owner.activity.effectMode == 1) {
			Logger.getInstance().debug("BeautyEffectActivity", "process ShiftToVirticalCenter");
			Bitmap shiftBitmap = this.owner.activity.faceView.getCenterShiftBitmap();
			CosmeticProcessor.getInstance(this.owner.activity.getApplicationContext())
					.process(new CosmeticProcessor.FilterRequest("ShiftToVirticalCenter", shiftBitmap, new float[]{12.0f}, null));
			this.owner.activity.effectMode = 2;
		} else if (this.owner.activity.effectMode == 2) {
			Bitmap directionalBitmap = this.owner.activity.faceView.getDirectionalShiftBitmap();
			Logger.getInstance().debug("BeautyEffectActivity", "process Directional shift");
			CosmeticProcessor.getInstance(this.owner.activity.getApplicationContext())
					.process(new CosmeticProcessor.FilterRequest("Directional shift", directionalBitmap, new float[]{4.0f, 5.0f, 0.0f}, null));
			this.owner.activity.effectMode = 3;
		} else if (this.owner.activity.effectMode == 3) {
			Bitmap bigEyeBitmap = this.owner.activity.faceView.getLeftEyeBitmap();
			Logger.getInstance().debug("BeautyEffectActivity", "process Big eye");
			CosmeticProcessor.getInstance(this.owner.activity.getApplicationContext())
					.process(new CosmeticProcessor.FilterRequest("Big eye", bigEyeBitmap, new float[]{5.0f}, null));
			this.owner.activity.effectMode = 4;
		} else if (this.owner.activity.effectMode == 4) {
			Bitmap bigEyeRightBitmap = this.owner.activity.faceView.getRightEyeBitmap();
			Logger.getInstance().debug("BeautyEffectActivity", "process Big eye right");
			CosmeticProcessor.getInstance(this.owner.activity.getApplicationContext())
					.process(new CosmeticProcessor.FilterRequest("Big eye", bigEyeRightBitmap, new float[]{5.0f}, null));
			this.owner.activity.effectMode = 5;
		} else if (this.owner.activity.effectMode == 5) {
			this.owner.activity.effectMode = 0;
			this.owner.activity.faceView.invalidate();
			this.owner.activity.removeLoadingView();
		}
	}
}
