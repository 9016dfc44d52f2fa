/*
 * Play button handler that toggles the StoryPreviewLayout between play and pause. It does nothing
 * while previewEnabled is false, for example during a seek drag or after the layout is disabled.
 */
package com.priralio.pluscamera.story.views;

import android.view.View;

class PlayButtonClickListener implements View.OnClickListener {
	final StoryPreviewLayout layout;
	
	PlayButtonClickListener(StoryPreviewLayout previewLayout) {
		this.layout = previewLayout;
	}
	
	@Override
	public void onClick(View v) {
		
		if(layout.previewEnabled) {
			layout.previewEnabled = false;
			if(layout.playing) {
				layout.pause();
			} else {
				layout.play();
			}
			layout.previewEnabled = true;
		}
	}
}
