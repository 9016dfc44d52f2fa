/*
 * Hides the sticker layer while the view is pressed, so the image can be seen without the makeup,
 * and shows it again on release or cancel.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.view.MotionEvent;
import android.view.View;

class MakeUpVisibilityTouchListener implements View.OnTouchListener {
	final MakeUpEffectActivity activity;

	MakeUpVisibilityTouchListener(MakeUpEffectActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every action is consumed, which keeps the UP or CANCEL event coming to this listener
		// after ACTION_DOWN.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				this.activity.stickerView.setVisibility(View.INVISIBLE);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				this.activity.stickerView.setVisibility(View.VISIBLE);
				return true;
			default:
				return true;
		}
	}
}
