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
		// Stickers are hidden while pressed so the bare image shows. INVISIBLE keeps their layout.
		// All events are consumed.
		switch (event.getAction() & 255) {
			case 0:
				this.activity.stickerView.setVisibility(View.INVISIBLE);
				return true;
			case 1:
			case 3:
				this.activity.stickerView.setVisibility(View.VISIBLE);
				return true;
			default:
				return true;
		}
	}
}
