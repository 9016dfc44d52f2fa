/*
 * Shows a saved GIF from the path given in the intent, with play/pause, share and delete controls.
 * The file is checked in onCreate and again at the first resume; GifLoadTask then sets a static
 * bitmap and reads the file through a GifDecoder off the UI thread. The overridden finish plays a
 * slide-out animation and posts FinishTask after 500 ms, while finishNow closes at once.
 */
package com.priralio.pluscamera.obrara.activities;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.priralio.pluscamera.AppConstants;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.storage.BackgroundTask;
import com.obrara.imageframework.util.task.TaskExecutor;
import com.priralio.pluscamera.obrara.views.gif.GifDecoder;
import com.priralio.pluscamera.obrara.views.gif.GifDecoderView;
import com.priralio.pluscamera.util.FileUtil;
import com.priralio.pluscamera.util.ImageUtil;
import com.priralio.pluscamera.util.ToastUtil;
import com.priralio.pluscamera.widget.dialog.ShareListDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class GifDetailActivity extends KiwiBaseActivity
{
	private ViewGroup backgroundView;
	GifDecoderView gifView;
	ShareListDialog shareDialog;
	private String imagePath;

	private Handler handler = new Handler();
	private boolean started;
	ImageView playPauseButton;

	public static final String EXTRA_IMAGE_PATH = "extra_image_path";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The layout must exist before setKeepScreenOn, because that method can call finish, and
		// the overridden finish animates layout_title.
		if(!isFinishing())
			clearKeepScreenOn();

		setKeepScreenOn();
	}

	private void clearKeepScreenOn()
	{
		setContentView(R.layout.obrara_activity_gif_detail);
		backgroundView = (ViewGroup) findViewById(R.id.bg_activity);
		setBackgroundImage(backgroundView);

		gifView = (GifDecoderView) findViewById(R.id.gif_decoder_view);

		playPauseButton = (ImageView) findViewById(R.id.play_pause_button);
		playPauseButton.setOnClickListener(new ToggleClickListener(this));
	}

	private void setKeepScreenOn()
	{
		Intent intent = getIntent();
		imagePath = intent.getStringExtra(EXTRA_IMAGE_PATH);
		// A missing or empty path closes the screen right away.
		if(TextUtils.isEmpty(imagePath) || !new File(imagePath).exists())
		{
			finish();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Loading starts only on the first resume; if the file is gone by then, the screen closes
		// instead.
		if(!started)
		{
			started = true;
			if(!TextUtils.isEmpty(imagePath) && new File(imagePath).exists())
			{
				showLoading();
				TaskExecutor.getInstance().execute(new GifLoadTask(imagePath));
			}
			else
			{
				finish();
			}
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Leaving the screen pauses the GIF and shows the play button as inactive.
		playPauseButton.setActivated(false);
		gifView.pause();
	}

	@Override
	public void finish()
	{
		// slide-out animation
		findViewById(R.id.layout_title).startAnimation(AnimationUtils.loadAnimation(this, R.anim.preview_slide_out_to_top));
		// The real close waits 500 ms so the title slide-out can play.
		handler.postDelayed(new FinishTask(this), 500);
	}

	final void finishNow()
	{
		super.finish();
	}

	public void onBtnClick(View v)
	{
		gifView.stop();
		finish();
	}

	public void onShareButtonClicked(View button)
	{
		gifView.pause();
		String path = imagePath;
		if(TextUtils.isEmpty(path))
		{
			ToastUtil.showLongToast(this, R.string.file_not_found);
		}
		else
		{
			shareDialog = new ShareListDialog(this, android.R.style.Theme_Translucent_NoTitleBar, AppConstants.VIEW_TYPE_SHARE_IMAGE,
					1, new File(path).length(), 0, 0, path, null);
			shareDialog.setItemClickListener(new ItemClickListener(this));
			shareDialog.show();
		}
	}

	public void onDeleteButtonClicked(View button)
	{
		gifView.stop();
		ContentResolver resolver = getContentResolver();
		// The media database entry is removed before the file; a failed delete is ignored and the
		// screen closes anyway.
		ImageUtil.removeDatabaseImage(resolver, imagePath, AppConstants.MEDIA_TYPE_IMAGE);
		try
		{
			FileUtil.deleteFile(imagePath);
		}
		catch(IOException e)
		{
		}
		finish();
	}

	class GifLoadTask extends BackgroundTask
	{
		// the enclosing activity, read by the runnables this task posts
		final GifDetailActivity activity = GifDetailActivity.this;
		private String path;

		public GifLoadTask(String path)
		{
			super(-1);
			this.path = path;
		}

		@Override
		public void run()
		{
			// A static bitmap decoded from the file is shown first, before the decoder has read
			// any frames.
			gifView.setBitmap(BitmapFactory.decodeFile(path));

			try
			{
				GifDecoder gifDecoder = new GifDecoder();
				gifView.setGifDecoder(gifDecoder);
				// PerformClickTask is posted with a 100 ms delay before read starts, so it can run
				// while the decoder is still reading.
				handler.postDelayed(new PerformClickTask(this), 100);
				gifDecoder.read(new BufferedInputStream(new FileInputStream(path)));
			}
			catch(FileNotFoundException e)
			{
			}
		}
	}
}
