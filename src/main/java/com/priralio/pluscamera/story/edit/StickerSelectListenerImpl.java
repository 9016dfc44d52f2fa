package com.priralio.pluscamera.story.edit;

import com.obrara.imageframework.util.Logger;
import com.obrara.imageanalysis.sticker.compose.StickerData;
import com.priralio.pluscamera.story.edit.sticker.StickerSelectListener;

/**
 * Passes a picked sticker and its tab name on to stickerManager.
 */
class StickerSelectListenerImpl implements StickerSelectListener {

	final EditStoryStickerActivity activity;

	StickerSelectListenerImpl(EditStoryStickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStickerSelected(StickerData item, String tabName) {
		// Logged before the add, so the count leaves out the new sticker.
		Logger.log("EditStorySticker", "onStickerSelected ImageCount : " + activity.stickerView.getImageStickerCount());

		activity.stickerManager.addSticker(item, tabName);
	}
}
