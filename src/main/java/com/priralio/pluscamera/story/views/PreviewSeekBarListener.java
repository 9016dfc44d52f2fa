/*
 * Seek bar listener that pauses the preview when a drag starts and seeks live while the thumb
 * moves. On release it hands the final seek to SeekApplyTask, which runs 100 ms later.
 * previewEnabled is cleared at the start of the drag and restored by that task, so the play button
 * does nothing mid-drag.
 */
package com.priralio.pluscamera.story.views;

import android.widget.SeekBar;

import com.priralio.pluscamera.story.utils.FileUrlUtils;

class PreviewSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	
	final StoryPreviewLayout previewLayout;
	
	PreviewSeekBarListener(StoryPreviewLayout previewlayout) {
		this.previewLayout = previewlayout;
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
		previewLayout.handler.postDelayed(new SeekApplyTask(this), 100);
	}
	
	
	@Override
	public void onStartTrackingTouch(SeekBar seekbar) {
		if(previewLayout.previewEnabled) {
			previewLayout.previewEnabled = false;
			previewLayout.pause();
		}
	}
	
	@Override
	public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
		if(fromUser) {
			// snap the position to the nearest 33 ms step
			if(progress != 0 ) {
				// Example: 50 has remainder 17 and rounds up to 66, while 49 has remainder 16 and
				// rounds down to 33; rounding up is capped at the bar's max.
				if((progress % 33) > 16) {
					progress += (33 - (progress%33));
					if(progress > seekbar.getMax()) {
						progress = seekbar.getMax();
					}
				} else {
					progress -= ((progress%33));
				}
			}
			
			// A value of -1 means no seek has happened since the last hide or reload. After that,
			// a repeated snapped value is skipped so the same position is not sought twice.
			if(previewLayout.lastSeekProgress == -1) {
				previewLayout.lastSeekProgress = progress;
			} else {
				if(previewLayout.lastSeekProgress == progress) {
					return;
				}
				
				previewLayout.lastSeekProgress = progress;
			}
			
			seekbar.setProgress(progress);
			
			previewLayout.seekPosition = progress;
			try {
				previewLayout.playbackController.seekTo(progress);
			} catch(com.obrara.multimedia.exception.ValidationException e) {
				if(previewLayout.movieActivity != null) {
					previewLayout.movieActivity.showValidateFail();
				}
			}
			previewLayout.positionView.setText(FileUrlUtils.formatTime(progress));
		}
	}
}
