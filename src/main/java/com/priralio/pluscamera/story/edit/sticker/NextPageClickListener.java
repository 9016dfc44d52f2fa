/*
 * Moves the title pager one category forward, first detaching both arrow listeners so further taps
 * do nothing until the page-change listener re-attaches them.
 */
package com.priralio.pluscamera.story.edit.sticker;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {
	final StickerEditController controller;

	NextPageClickListener(StickerEditController stickerEditController) {
		this.controller = stickerEditController;
	}

	@Override
	public void onClick(View v) {
		controller.titleStrip.setLeftClickListener(null);
		controller.titleStrip.setRightClickListener(null);
		controller.titlePager.setCurrentItem(controller.titlePager.getCurrentItem() + 1);
	}
}
