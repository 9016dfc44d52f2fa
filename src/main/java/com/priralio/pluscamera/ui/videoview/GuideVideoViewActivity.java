/*
 * Plays the video whose URL arrives in the VIDEO_URL intent extra, full screen with playback
 * controls, and keeps the screen on while it plays. The activity closes when playback completes,
 * through CompletionFinisher, or at once when no URL is given. finish stops playback before the
 * activity closes, and onPause and onResume pause and resume the view.
 */
package com.priralio.pluscamera.ui.videoview;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.widget.ExVideoView;

public class GuideVideoViewActivity extends KiwiBaseActivity {

	private ExVideoView videoView;
	private MediaController mediaController;
	
	private MediaPlayer.OnCompletionListener completionListener = new CompletionFinisher(this);

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_videoview_layout);
		
		// 화면 꺼짐 방지 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		videoView = (ExVideoView) findViewById(R.id.guide_videoview);
		videoView.setMediaController(null);
		videoView.setOnCompletionListener(completionListener);
		videoView.requestFocus();

		mediaController = new MediaController(this);
		videoView.setMediaController(mediaController);

		// 정보 확인 
		String videoPath = getIntent().getStringExtra("VIDEO_URL");
		
		// A null or empty extra skips playback entirely and closes the activity straight from
		// onCreate.
		if(!TextUtils.isEmpty(videoPath)) {
			Uri videoUri = Uri.parse(videoPath);
	
			videoView.setVisibility(View.VISIBLE);
			videoView.setVideoURI(videoUri);
			// Rewinds to the start before playing, so playback always begins at position zero.
			videoView.seekTo(0);
			videoView.start();
		}
		else {
			finish();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		videoView.resume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
	}
	
	@Override
	public void finish() {
		// stopPlayback can throw IllegalStateException in some player states; catching it here
		// lets super.finish still run, so the activity closes anyway.
		try {
			videoView.stopPlayback();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		
		super.finish();
	}

}
