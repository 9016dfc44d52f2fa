/*
 * Loads the newly selected title-pager category into the sticker pager, rebuilds one dot per
 * sticker page, picks the first or last sticker page and updates the title strip's arrows. It
 * reads the controller's shared fields and clears the wrapToLast flag that a backward fling sets.
 */
package com.priralio.pluscamera.story.edit.sticker;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priralio.pluscamera.R;

class IndicatorPageChangeListener implements ViewPager.OnPageChangeListener {
	final StickerEditController controller;

	IndicatorPageChangeListener(StickerEditController stickerEditController) {
		this.controller = stickerEditController;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int current) {
			
		// setCategory notifies the sticker adapter, so getCount below already counts the new
		// category's pages.
		controller.stickerPagerAdapter.setCategory(controller.titlePagerAdapter.getCategories().get(current));

		controller.indicatorLayout.removeAllViews();

		for (int i = 0; i < controller.stickerPagerAdapter.getCount(); i++) {
			ImageView indicator = new ImageView(controller.context);
			indicator.setImageResource(R.drawable.obrara_story_edit_sticker_bottom_navi);

			if (i != 0) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins((int) controller.context.getResources().getDimension(R.dimen.edit_sticker_indicator_margin), 0, 0, 0);
				indicator.setLayoutParams(layoutParams);
			}

			controller.indicatorLayout.addView(indicator);
		}

		// Selected directly because moving to sticker page 0 raises no selection when the pager is
		// already there; this is null when the category has no pages.
		View selectedIndicator = controller.indicatorLayout.getChildAt(0);
		if (selectedIndicator != null)
			selectedIndicator.setSelected(true);

		// After a backward fling, open the previous category on its last page, then clear the
		// flag.
		if (!controller.wrapToLast)
			controller.stickerPager.setCurrentItem(0, false);
		else {
			controller.stickerPager.setCurrentItem(controller.stickerPagerAdapter.getCount() - 1, false);
			controller.wrapToLast = false;
		}

		// A single category hides the left arrow and leaves the right one as it was.
		if (current == 0) {
            if (controller.titleStrip != null) {
                controller.titleStrip.hideLeftArrow();
                if (current < controller.titlePagerAdapter.getCount() - 1)
                    controller.titleStrip.showRightArrow();
            }
        } else if (current == controller.titlePagerAdapter.getCount() - 1) {
            if (controller.titleStrip != null) {
                controller.titleStrip.hideRightArrow();
                controller.titleStrip.showLeftArrow();
            }
        } else {
            if (controller.titleStrip != null) {
                controller.titleStrip.showLeftArrow();
                controller.titleStrip.showRightArrow();
            }
        }

		// Re-arms the arrow clicks that the previous and next click listeners detach.
		controller.titleStrip.setLeftClickListener(controller.previousClickListener);

		controller.titleStrip.setRightClickListener(controller.nextClickListener);

	}
}
