/*
 * Toggles GIF playback in GifCameraPreviewActivity: the play/pause button's activated state means
 * paused, so each click flips it, pauses or resumes the burst shot animation, and sets the status
 * text.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

import com.priralio.pluscamera.R;

class GifPlayPauseClickListener implements View.OnClickListener {
	
final GifCameraPreviewActivity activity;
	
	GifPlayPauseClickListener(GifCameraPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.playPauseButton.setActivated(!this.activity.playPauseButton.isActivated());
		
		// When activated the animation is paused and the label offers play; otherwise it resumes
		// and the label offers pause.
		if (this.activity.playPauseButton.isActivated()) {
			this.activity.burstShotView.pauseAnimation();
			this.activity.frameProgressStatus.setText(R.string.gif_camera_save_controller_play);
		} else {
			this.activity.burstShotView.resumeAnimation();
			this.activity.frameProgressStatus.setText(R.string.gif_camera_save_controller_pause);
		}
	}
	
}
