package com.priralio.pluscamera.obrara.views;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

/**
 * Pans the view's image one step per message, toward the side the shared flip flag picks, and
 * stops at the edge of the centre-cropped image.
 */
class TranslateAnimationHandler extends Handler {
	final TranslateAnimationImageView view;

	TranslateAnimationHandler(TranslateAnimationImageView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		Drawable drawable = view.getDrawable();
		if (!view.animating || drawable == null || drawable.getIntrinsicWidth() <= 0 || view.getWidth() == 0) {
			return;
		}
		if (view.cachedScale < 0) {
			// The centre-crop factor that makes the drawable cover the view.
			view.cachedScale = Math.max((float) view.getWidth() / drawable.getIntrinsicWidth(),
					(float) view.getHeight() / drawable.getIntrinsicHeight());
		}
		float limit = Math.max(0f, (drawable.getIntrinsicWidth() * view.cachedScale - view.getWidth()) / 2f);
		float offset = TranslateAnimationImageView.offsetX
				+ (TranslateAnimationImageView.flip ? TranslateAnimationImageView.scale : -TranslateAnimationImageView.scale);
		TranslateAnimationImageView.offsetX = Math.max(-limit, Math.min(limit, offset));
		view.invalidate();
		sendEmptyMessageDelayed(0, 33);
	}
}
