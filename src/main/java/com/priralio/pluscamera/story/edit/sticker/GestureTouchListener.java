/*
 * Feeds touches on the sticker pager to the controller's gesture detector; a handled event, such
 * as a consumed fling, skips the pager's own touch handling.
 */
package com.priralio.pluscamera.story.edit.sticker;

import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener {
	final StickerEditController controller;

	GestureTouchListener(StickerEditController stickerEditController) {
		this.controller = stickerEditController;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		return controller.gestureDetector.onTouchEvent(event);
	}
}
