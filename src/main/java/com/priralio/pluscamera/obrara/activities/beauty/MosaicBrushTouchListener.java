/*
 * Holding this view shows the original image in the mosaic drawing view, and releasing or
 * cancelling returns to the edited one. Returning true for every action keeps the rest of the
 * gesture coming here after ACTION_DOWN.
 */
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
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				this.activity.drawingImageView.showOriginal(true);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				this.activity.drawingImageView.showOriginal(false);
				return true;
			default:
				return true;
		}
	}
}
