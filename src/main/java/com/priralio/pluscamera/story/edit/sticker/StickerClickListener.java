/*
 * Handles a tap on a sticker thumbnail. The Sticker stored in the view's tag is attached through
 * the sticker controller of the adapter's activity, with the category's stickerId passed as
 * exportedSticker. Contexts of any other type are ignored.
 */
package com.priralio.pluscamera.story.edit.sticker;

import android.view.View;

import com.obrara.imageanalysis.model.sticker.Sticker;
import com.priralio.pluscamera.obrara.activities.EditStickerActivity;
import com.priralio.pluscamera.story.edit.EditStoryStickerActivity;

class StickerClickListener implements View.OnClickListener {
	final StickerPagerAdapter adapter;

	StickerClickListener(StickerPagerAdapter stickerPagerAdapter) {
		this.adapter = stickerPagerAdapter;
	}

	@Override
	public void onClick(View v) {
		if (adapter.context instanceof EditStoryStickerActivity) {
			((EditStoryStickerActivity) adapter.context).getStickerController().attachSticker((Sticker) v.getTag(), adapter.category.stickerId);
		} else if (adapter.context instanceof EditStickerActivity) {
			((EditStickerActivity) adapter.context).getStickerController().attachSticker((Sticker) v.getTag(), adapter.category.stickerId);
		}
	}
}
