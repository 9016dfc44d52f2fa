/*
 * Removes the text editing activity's loading view when run, reaching the activity through the
 * load task.
 */
package com.priralio.pluscamera.story.edit;

class TextHideLoadingRunnable implements Runnable {

	final EditStoryTextActivity.StickerLoadTask holder;

	TextHideLoadingRunnable(EditStoryTextActivity.StickerLoadTask holder) {
		this.holder = holder;
	}
	@Override
	public void run() {
		holder.activity.removeLoadingView();
	}
}
