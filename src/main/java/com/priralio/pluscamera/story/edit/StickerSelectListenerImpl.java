/*
 * Receives a sticker picked from a tab and hands it, with the tab name, to the activity's sticker
 * manager to attach.
 */
package com.priralio.pluscamera.story.edit;

import com.obrara.precondition.Logger;
import com.obrara.imageanalysis.model.sticker.Sticker;
import com.priralio.pluscamera.story.edit.sticker.StickerSelectListener;

class StickerSelectListenerImpl implements StickerSelectListener {

	final EditStoryStickerActivity activity;

	StickerSelectListenerImpl(EditStoryStickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStickerSelected(Sticker item, String tabName) {
		// Logs the image sticker count before the new sticker is attached.
		Logger.log("EditStorySticker", "onStickerSelected ImageCount : " + activity.stickerView.getImageStickerCount());

		activity.stickerManager.attachSticker(item, tabName);
	}
}
