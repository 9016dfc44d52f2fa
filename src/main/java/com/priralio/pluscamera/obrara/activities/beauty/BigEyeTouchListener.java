/*
 * Handles touches for manual big-eye editing and ignores them in auto mode. Once 20 effects exist,
 * it blocks the image view's input on press. On release it sends one "Big eye" filter request for
 * the touched region, or shows the limit toast.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.obrara.imageframework.cosmetic.CosmeticProcessor;

class BigEyeTouchListener implements View.OnTouchListener {
	final BigEyeEffectActivity activity;

	BigEyeTouchListener(BigEyeEffectActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean z = true;
		if (!this.activity.autoMode) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// Blocking is on when the effect count is 20 or more; at a count of 19 it
					// stays false.
					this.activity.beautyImageView.setBlockEvent(this.activity.beautyImageView.getEffectCount() < 20 ? false : z);
					break;
				case MotionEvent.ACTION_UP:
					if (this.activity.beautyImageView.canApplyEffect()) {
						Bitmap bitmap = this.activity.beautyImageView.getEffectBitmap();
						if (bitmap != null) {
							CosmeticProcessor.getInstance(this.activity.getApplicationContext())
									.process(new CosmeticProcessor.FilterRequest("Big eye", bitmap, new float[]{3.0f}, null));
							break;
						}
					} else if (this.activity.beautyImageView.isEffectLimitReached()) {
						this.activity.limitToast.show();
						break;
					}
					break;
			}
		}
		// Returning false lets the image view's own touch handling still receive the event.
		return false;
	}
}
