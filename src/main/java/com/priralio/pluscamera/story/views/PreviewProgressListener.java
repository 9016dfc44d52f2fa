/*
 * Bridges buffering callbacks from the PreviewManager to the layout's handler as code-1 messages,
 * whose arg1 becomes the seek bar's secondary progress.
 */
package com.priralio.pluscamera.story.views;

import android.os.Message;

import com.obrara.multimedia.preview.PreviewManager;

class PreviewProgressListener implements PreviewManager.ProgressListener {
	
	final StoryPreviewLayout layout;
	
	PreviewProgressListener(StoryPreviewLayout layout) {
		this.layout = layout;
	}
	
	@Override
	public void onBufferingUpdate(final int position, final int buffering) {
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = buffering;
		layout.uiHandler.sendMessage(msg);
	}

	@Override
	public void onBufferingComplete() {
		Message msg = new Message();
		msg.what = 1;
		// On completion the full duration is sent, which fills the secondary bar to its end.
		msg.arg1 = layout.visualizer.getDuration();
		layout.uiHandler.sendMessage(msg);
	}
};
