package com.priralio.pluscamera.obrara.activities.beauty;

import android.view.MotionEvent;
import android.view.View;

class MosaicBrushTouchListener implements View.OnTouchListener {
	final MosaicEffectActivity activity;

	MosaicBrushTouchListener(MosaicEffectActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Press shows the original, and release or cancel restores the edit. Every event is
		// consumed.
		switch (event.getAction() & 255) {
			case 0:
				this.activity.drawingImageView.showOriginal(true);
				return true;
			case 1:
			case 3:
				this.activity.drawingImageView.showOriginal(false);
				return true;
			default:
				return true;
		}
	}
}
