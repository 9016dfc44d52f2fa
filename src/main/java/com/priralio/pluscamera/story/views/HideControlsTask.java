/*
 * Runnable posted by StoryPreviewLayout.scheduleHide that hides the preview's playback controls
 * when it runs.
 */
package com.priralio.pluscamera.story.views;

import android.view.View;

class HideControlsTask implements Runnable {
	final StoryPreviewLayout layout;
	
	HideControlsTask(StoryPreviewLayout layout) {
		this.layout = layout;
	}
	@Override
	public void run() {
		layout.setControlViewVisibility(View.GONE);
	}
};
