package com.priralio.pluscamera.obrara.activities;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.obrara.imageframework.view.ZoomAndCropImageView;

/**
 * Keeps the sticker view (and the views laid with it) over the image's drawn rectangle only:
 * stickers and make-up are placed from image coordinates measured from the image's top-left, and
 * Done stretches the sticker view over the photo. The new size is set after the layout pass that
 * reported the image view's size.
 */
public class ImageAreaListener implements View.OnLayoutChangeListener, Runnable {
	final ZoomAndCropImageView image;
	final View[] views;

	public ImageAreaListener(ZoomAndCropImageView image, View... views) {
		this.image = image;
		this.views = views;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
			int oldBottom) {
		v.post(this);
	}

	@Override
	public void run() {
		RectF area = image.getFrameRect();
		for (View view : views) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			if (params.width != Math.round(area.width()) || params.height != Math.round(area.height())) {
				params.width = Math.round(area.width());
				params.height = Math.round(area.height());
				view.setLayoutParams(params);
			}
		}
	}
}
