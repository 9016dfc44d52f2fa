package com.priralio.pluscamera.story.edit;

/**
 * Reloads the collage images, passing fromActivity == 2 (opened from the scenario) as the flag.
 */
class CollageRefreshRunnable implements Runnable {

	final EditStoryCollageActivity activity;

	CollageRefreshRunnable(EditStoryCollageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadImages(activity.imageDataList, activity.fromActivity == 2);
	}
}
