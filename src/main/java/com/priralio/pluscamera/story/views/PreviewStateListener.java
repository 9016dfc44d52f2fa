/*
 * Forwards PreviewManager state callbacks to the layout's handler: a position change becomes
 * message 0, which refreshes the seek bar, and the end of playback becomes message 2, which
 * pauses.
 */
package com.priralio.pluscamera.story.views;

import com.obrara.multimedia.preview.PreviewManager;

class PreviewStateListener implements PreviewManager.StateListener {
	
	final StoryPreviewLayout layout;
	
	PreviewStateListener(StoryPreviewLayout layout) {
		this.layout = layout;
	}
	
    @Override
    public void onPositionChanged() {
    	layout.uiHandler.sendEmptyMessage(0);
    }
    
	@Override
	public void onPlaybackFinished() {
		layout.uiHandler.sendEmptyMessage(2);
	}
};
