/*
 * Turns a fling past the first or last sticker page into a wrapping category change in the title
 * pager.
 */
package com.priralio.pluscamera.story.edit.sticker;

import android.view.GestureDetector;
import android.view.MotionEvent;

class PageFlingListener extends GestureDetector.SimpleOnGestureListener {
	final StickerEditController controller;

	PageFlingListener(StickerEditController stickerEditController) {
		this.controller = stickerEditController;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean b = false;
		int i = controller.titlePager.getCurrentItem();
		// A leftward fling on the last sticker page goes to the next category; for example, with 3
		// categories index 2 becomes 3, which wraps to 0.
		if (controller.stickerPager.getCurrentItem() == controller.stickerPagerAdapter.getCount() - 1 && velocityX < 0) {
			i++;
			if (i >= controller.titlePagerAdapter.getCount()) {
				i = 0;
			}
			b = true;
		}
		if (controller.stickerPager.getCurrentItem() == 0 && velocityX > 0) {
			i--;
			if (i < 0) {
				i = controller.titlePagerAdapter.getCount() - 1;
			}
			// Set before setCurrentItem so the page-change listener opens the previous category on
			// its last page.
			controller.wrapToLast = true;
			b = true;
		}
		controller.titlePager.setCurrentItem(i);
		return b;
	}
};
