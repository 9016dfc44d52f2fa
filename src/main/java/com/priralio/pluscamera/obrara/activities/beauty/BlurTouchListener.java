/*
 * Handles touches for the blur brush outside auto mode. On press it blocks the image view once 20
 * effects exist. On release it either redraws after a stroke or shows the limit toast.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.priralio.pluscamera.R;

class BlurTouchListener implements View.OnTouchListener {
	final BlurEffectActivity activity;

	BlurTouchListener(BlurEffectActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!this.activity.autoMode) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					this.activity.beautyImageView.setBlockEvent(this.activity.beautyImageView.getEffectCount() >= 20);
					break;
				case MotionEvent.ACTION_UP:
					if (!this.activity.beautyImageView.isEffectLimitReached()) {
						if (this.activity.beautyImageView.getEffectBitmap() != null) {
							this.activity.beautyImageView.invalidate();
							this.activity.setKeepScreenOn();
						}
						break;
					}
					// The toast is created the first time the limit is hit and reused after that.
					if (this.activity.limitToast == null) {
						this.activity.limitToast = Toast.makeText(this.activity, R.string.beauty_effect_limit_toast, Toast.LENGTH_SHORT);
					}
					this.activity.limitToast.show();
					break;
			}
		}
		// Returning false leaves the event to the image view's own handling.
		return false;
	}
}
