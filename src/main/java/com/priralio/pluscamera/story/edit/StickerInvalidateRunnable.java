/*
 * Redraws the sticker view of the load task's activity, then removes that activity's loading view.
 */
package com.priralio.pluscamera.story.edit;

class StickerInvalidateRunnable implements Runnable {

	final EditStoryStickerActivity.StickerLoadTask holder;

	StickerInvalidateRunnable(EditStoryStickerActivity.StickerLoadTask holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		holder.activity.stickerView.invalidate();
		holder.activity.removeLoadingView();
	}
}
