/*
 * Runnable that StoryPreviewLayout.pause() posts with a 30-second delay; it clears the
 * keep-screen-on and show-when-locked flags that play() added to the window.
 */
package com.priralio.pluscamera.story.views;

import android.view.WindowManager;

class ClearFlagsTask implements Runnable {

	final StoryPreviewLayout layout;
	
	ClearFlagsTask(StoryPreviewLayout layout) {
		this.layout = layout;
	}
	
	@Override
	public void run() {
		layout.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	layout.window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	}
	
};
