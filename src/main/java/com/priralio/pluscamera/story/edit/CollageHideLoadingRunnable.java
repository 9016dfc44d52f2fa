/*
 * Removes the collage activity's loading view, reaching the activity through the RenderTask that
 * owns this runnable.
 */
package com.priralio.pluscamera.story.edit;

class CollageHideLoadingRunnable implements Runnable {
	final EditStoryCollageActivity.RenderTask owner;

	CollageHideLoadingRunnable(EditStoryCollageActivity.RenderTask owner) {
		this.owner = owner;
	}

	public void run() {
		owner.activity.removeLoadingView();
	}
}
