/*
 * Runnable posted 100 ms after a seek drag ends. It seeks to the last snapped position, updates
 * the position label, and re-enables the preview controls that were cleared when the drag started.
 */
package com.priralio.pluscamera.story.views;

import com.priralio.pluscamera.story.utils.FileUrlUtils;

class SeekApplyTask implements Runnable {
	final PreviewSeekBarListener seekListener ;
	
	SeekApplyTask(PreviewSeekBarListener seeklistener) {
		this.seekListener = seeklistener;
	}
	@Override
	public void run() {
		seekListener.previewLayout.playbackController.seekTo(seekListener.previewLayout.seekPosition);
		seekListener.previewLayout.positionView.setText(FileUrlUtils.formatTime(seekListener.previewLayout.seekPosition));
		
		seekListener.previewLayout.previewEnabled = true;
	}
};
