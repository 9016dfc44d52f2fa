/*
 * Keeps the text editing screen in step with the sticker view's selection and deletion events. It
 * updates the text fragment or the menu, the two width seek bars, and the stickerItems list, which
 * is indexed the same way as the view.
 */
package com.priralio.pluscamera.story.edit;

import android.view.View;

import com.obrara.imageanalysis.sticker.model.StickerItem;
import com.obrara.imageframework.sticker.StickerView;
import com.priralio.pluscamera.R;

class TextStickerListener implements StickerView.OnStickerEventListener {

	final EditStoryTextActivity activity;

	TextStickerListener(EditStoryTextActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStickerTouchStart() {
	}

	@Override
	public void onStickerSelected(boolean isSelecting, int stickerType,
				  int stickerIndex) {

		if(activity.textFragment != null && activity.textFragment.isResumed()) {
			if(isSelecting) {
				activity.textFragment
						.setText(activity.stickerView.getStickerText(activity.stickerView.getSelectedStickerIndex()));
			} else {
				activity.textFragment.setText((String) null);
			}
		} else {
			View slidebar = activity.findViewById(R.id.edit_sticker_slidebar);

			// If the font list and the color panel are both hidden, a selection taps the input
			// button. Otherwise a slide bar tagged close collapses the menu.
			if(isSelecting && activity.fontListView.getVisibility() == View.GONE && activity.colorLayout.getVisibility() == View.GONE) {
				activity.findViewById(R.id.edit_text_menu_input).performClick();
			} else if(isSelecting && "close".equals(slidebar.getTag())) {
				activity.collapseMenu();
			}
		}

		// type 1 is a text sticker
		if(isSelecting && stickerType == 1) {
			// Reverses TextSizeSeekBarListener: width 3.0 and border 4.0 with strokeUnit 5 give
			// fill 30 and stroke (40 - 30) / 5 = 2. The fill bar must be set first, because the
			// stroke value reads it back.
			activity.fillSeekBar.setProgress((int) (activity.stickerView.getTextStickerTextWidth(activity.stickerView.getSelectedStickerIndex()) * 10));
			float borderProgress = activity.stickerView.getTextStickerTextBorderWidth(activity.stickerView.getSelectedStickerIndex()) * 10;
			activity.strokeSeekBar.setProgress((int) ((borderProgress - activity.fillSeekBar.getProgress()) / activity.strokeUnit));
		}
		
		// the selected sticker moves to the end of the list
		if(isSelecting) {
			// FontItemClickListener indexes stickerItems by the view's selected index, so this
			// list must stay in the view's order.
			StickerItem item = activity.stickerItems.remove(stickerIndex);
			activity.stickerItems.add(item);
		}
	}

	@Override
	public void onStickerTouchEnd() {
	}

	@Override
	public void onStickerDeleted(int stickerIndex) {
		activity.stickerItems.remove(stickerIndex);
	}
}
