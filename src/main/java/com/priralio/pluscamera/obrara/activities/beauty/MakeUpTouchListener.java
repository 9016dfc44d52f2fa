/*
 * Clears the sticker selection when a touch starts on the view. Returning false lets the same
 * event continue to the view's own handling.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.view.MotionEvent;
import android.view.View;

class MakeUpTouchListener implements View.OnTouchListener {
	final MakeUpEffectActivity activity;

	MakeUpTouchListener(MakeUpEffectActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				this.activity.stickerView.clearSelection();
				break;
		}
		return false;
	}
}
