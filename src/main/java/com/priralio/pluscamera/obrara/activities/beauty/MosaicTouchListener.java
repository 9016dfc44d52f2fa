/*
 * Handles touches on the mosaic drawing view, with no auto-mode check. On press it blocks the
 * view's input once 20 effects exist. On release it either calls setKeepScreenOn or shows the
 * limit toast.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.priralio.pluscamera.R;

class MosaicTouchListener implements View.OnTouchListener {
	final MosaicEffectActivity activity;

	MosaicTouchListener(MosaicEffectActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				this.activity.drawingImageView.setBlockEvent(this.activity.drawingImageView.getEffectCount() >= 20);
				break;
			case MotionEvent.ACTION_UP:
				if (!this.activity.drawingImageView.isEffectLimitReached()) {
					this.activity.setKeepScreenOn();
					break;
				}
				// The toast is built on first use and then reused.
				if (this.activity.toast == null) {
					this.activity.toast = Toast.makeText(this.activity, R.string.beauty_effect_limit_toast, Toast.LENGTH_SHORT);
				}
				this.activity.toast.show();
				break;
		}
		// Returning false leaves the event to the drawing view's own handling.
		return false;
	}
}
