/*
 * Keeps the dot indicators in step with the sticker pager: on each page selection, only the dot at
 * the selected index is marked selected and every other dot is cleared.
 */
package com.priralio.pluscamera.story.edit.sticker;

import android.support.v4.view.ViewPager;
import android.view.View;

class IndicatorSelectionListener implements ViewPager.OnPageChangeListener {
	final StickerEditController controller;

	IndicatorSelectionListener(StickerEditController stickerEditController) {
		this.controller = stickerEditController;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int current) {
		for (int i = 0; i < controller.indicatorLayout.getChildCount(); i++) {
			View indicator = controller.indicatorLayout.getChildAt(i);
			if (indicator != null)
				indicator.setSelected((i == current));
		}
	}
}
