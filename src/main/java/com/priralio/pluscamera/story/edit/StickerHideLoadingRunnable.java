/*
 * Removes the sticker editing activity's loading view when run, reaching the activity through the
 * load task.
 */
package com.priralio.pluscamera.story.edit;

class StickerHideLoadingRunnable implements Runnable {

	final EditStoryStickerActivity.StickerLoadTask holder;

	StickerHideLoadingRunnable(EditStoryStickerActivity.StickerLoadTask holder) {
		this.holder = holder;
	}
	@Override
	public void run() {
		holder.activity.removeLoadingView();
	}
}
