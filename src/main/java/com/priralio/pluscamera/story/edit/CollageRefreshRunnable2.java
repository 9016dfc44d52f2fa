package com.priralio.pluscamera.story.edit;

/**
 * Removes the collage loading view on behalf of a RenderTask.
 */
class CollageRefreshRunnable2 implements Runnable {
	final EditStoryCollageActivity.RenderTask owner;

	CollageRefreshRunnable2(EditStoryCollageActivity.RenderTask owner) {
		this.owner = owner;
	}

	public void run() {
		owner.activity.removeLoadingView();
	}
}
