/*
 * Closes the given guide video activity when its video finishes playing, by calling that
 * activity's finish.
 */
package com.priralio.pluscamera.ui.videoview;

import android.media.MediaPlayer;

class CompletionFinisher implements MediaPlayer.OnCompletionListener {
	final GuideVideoViewActivity activity;

	CompletionFinisher(GuideVideoViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		activity.finish();
	}

}
