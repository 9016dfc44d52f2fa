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
		// Masking with 255 keeps the action without the pointer index. Press shows the original,
		// and release or cancel restores the edit. Every event is consumed.
		switch (event.getAction() & 255) {
			case 0:
				this.activity.beautyImageView.showOriginal(true);
				return true;
			case 1:
			case 3:
				this.activity.beautyImageView.showOriginal(false);
				return true;
			default:
				return true;
		}
	}
}
