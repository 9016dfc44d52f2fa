/*
 * Redraws the text activity's sticker view, then removes its loading view, reaching both through
 * the load task.
 */
package com.priralio.pluscamera.story.edit;

class TextInvalidateRunnable implements Runnable {

	final EditStoryTextActivity.StickerLoadTask holder;

	TextInvalidateRunnable(EditStoryTextActivity.StickerLoadTask holder) {
		this.holder = holder;
	}
	@Override
	public void run() {
		holder.activity.stickerView.invalidate();
		holder.activity.removeLoadingView();
	}
}
