/*
 * Handler that applies the message codes posted by the preview state and progress listeners to the
 * StoryPreviewLayout's controls, on the thread that created it.
 */
package com.priralio.pluscamera.story.views;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.priralio.pluscamera.story.utils.FileUrlUtils;

class PreviewHandler extends Handler {
	
	private int lastProgress;
	
	final StoryPreviewLayout layout;
	
	PreviewHandler(StoryPreviewLayout layout) {
		this.layout = layout;
	}
	
	@Override
    public void handleMessage(Message msg) {
		try {
    		switch (msg.what) {
    		// Code 0, position changed: copy the visualizer position into the seek bar and the
    		// position label.
    		case 0:
    			lastProgress = layout.visualizer.getPosition();
    			layout.seekBar.setProgress(lastProgress);
                layout.positionView.setText(FileUrlUtils.formatTime(lastProgress));
    			break;
    		// Code 1, buffering: the first such message after a load or a hide rewinds to 0 while
    		// reloading is set; arg1 becomes the secondary progress.
    		case 1:
    			if(layout.reloading) {
    				layout.reloading = false;
    				layout.playbackController.seekTo(0);
    			}
    			layout.seekBar.setSecondaryProgress(msg.arg1);
    			break;
    		// Code 2, playback finished: pause, which shows the controls and the play icon again.
    		case 2:
    			layout.pause();
    			break;
    		}
		} catch(NullPointerException e) {
			Log.e("PreviewHandler", "Failed to handle message " + msg.what, e);
		} catch(Exception e) {
			Log.e("PreviewHandler", "Failed to handle message " + msg.what, e);
		}
    }
};
