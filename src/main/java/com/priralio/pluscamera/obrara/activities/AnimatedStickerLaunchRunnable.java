/*
 * Posted work for EditStickerActivity that always clears its loading view, then opens
 * AnimatedStickerViewAcitvity for the given sticker path only when launchAnimated is true.
 */
package com.priralio.pluscamera.obrara.activities;

import android.content.Intent;

class AnimatedStickerLaunchRunnable implements Runnable {
	
final EditStickerActivity activity;
	final boolean launchAnimated;
	final String path;
	
	AnimatedStickerLaunchRunnable(EditStickerActivity activity, boolean launchAnimated, String path) {
		this.activity = activity;
		this.launchAnimated = launchAnimated;
		this.path = path;
	}

	@Override
	public void run() {
		activity.removeLoadingView();
		if (this.launchAnimated) {
			Intent intent = new Intent(activity, AnimatedStickerViewAcitvity.class);
			intent.putExtra("AnimatedStickerPath", path);
			// The path travels in the extra named AnimatedStickerPath, and 2 is passed on as the
			// request code.
			activity.startForResultWithTransition(intent, 2);
		}
	}
	
}
