package com.priralio.pluscamera.story.edit;

/**
 * Reloads the collage images, passing mode == 2 as the flag.
 */
class CollageRefreshRunnable implements Runnable {

	final EditStoryCollageActivity activity;

	CollageRefreshRunnable(EditStoryCollageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadImages(activity.imageDataList, activity.mode == 2);
	}
}
