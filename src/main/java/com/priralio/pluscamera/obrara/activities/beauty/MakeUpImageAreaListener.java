package com.priralio.pluscamera.obrara.activities.beauty;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps the sticker view over the image's drawn rectangle only: make-up is placed from face
 * coordinates measured from the image's top-left, and Done stretches the sticker view over the
 * photo. The new size is set after the layout pass that reported the image view's size.
 */
class MakeUpImageAreaListener implements View.OnLayoutChangeListener, Runnable {
	final MakeUpEffectActivity activity;

	MakeUpImageAreaListener(MakeUpEffectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
			int oldBottom) {
		v.post(this);
	}

	@Override
	public void run() {
		RectF area = activity.zoomCropImageView.getFrameRect();
		ViewGroup.LayoutParams params = activity.stickerView.getLayoutParams();
		if (params.width != Math.round(area.width()) || params.height != Math.round(area.height())) {
			params.width = Math.round(area.width());
			params.height = Math.round(area.height());
			activity.stickerView.setLayoutParams(params);
		}
	}
}
