/*
 * Handles a failed load by removing the loading view, showing a short toast that image information
 * could not be loaded, and closing the activity with its transition.
 */
package com.priralio.pluscamera.story.edit;

import android.widget.Toast;

class TextLoadFailedRunnable implements Runnable {

	final EditStoryTextActivity.StickerLoadTask holder;

	TextLoadFailedRunnable(EditStoryTextActivity.StickerLoadTask holder) {
		this.holder = holder;
	}
	@Override
	public void run() {
		holder.activity.removeLoadingView();
		Toast.makeText(holder.activity.self, "이미지 정보를 불러오지 못하였습니다.", Toast.LENGTH_SHORT).show();
		holder.activity.finishWithTransition();
	}
}
