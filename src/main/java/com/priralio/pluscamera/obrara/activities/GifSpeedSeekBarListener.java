/*
 * Maps the speed seek bar to the frame interval shared through the static
 * FrameCache.frameInterval, and enables saving once the user moves it.
 */
package com.priralio.pluscamera.obrara.activities;

import android.widget.SeekBar;

import com.obrara.imageframework.burstshot.FrameCache;

class GifSpeedSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	
final GifCameraPreviewActivity activity;
	
	GifSpeedSeekBarListener(GifCameraPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only a user drag enables the save button, while the interval below follows every change.
		if (fromUser) {
			this.activity.saveButton.setEnabled(true);
		}
		
		// Higher progress gives a shorter interval: progress 0 gives 330, 10 gives 165 and 20
		// gives 110.
		FrameCache.frameInterval = (int) (330 / ((progress + 10) / 10f));
	}
	
}
