/*
 * Compare button: holding it shows the original image, and releasing or cancelling restores the
 * edited one.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.view.MotionEvent;
import android.view.View;

class BrushTouchListener implements View.OnTouchListener {
	final BeautyEffectBaseActivity activity;

	BrushTouchListener(BeautyEffectBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every action returns true; consuming ACTION_DOWN is what keeps the later UP or CANCEL
		// coming to this listener.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				this.activity.beautyImageView.showOriginal(true);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				this.activity.beautyImageView.showOriginal(false);
				return true;
			default:
				return true;
		}
	}
}
