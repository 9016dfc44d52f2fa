/*
 * Shows the BitmapCache bitmap in a ZoomAndCropImageView with gestures disabled, so only the
 * rotate, flip and restore buttons change it. On complete, a background task renders the rotated
 * bitmap back into BitmapCache, sets RESULT_OK and finishes; the caller then re-reads the cache.
 * With no cached bitmap the screen finishes at once. The menu layouts switch between portrait and
 * landscape whenever the configuration changes.
 */
package com.priralio.pluscamera.obrara.activities;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.obrara.imageframework.view.ZoomAndCropImageView;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.AppConstants;
import com.priralio.pluscamera.obrara.storage.BackgroundTask;
import com.priralio.pluscamera.obrara.storage.BitmapCache;
import com.obrara.imageframework.util.task.TaskExecutor;

public class RotateImageActivity extends KiwiBaseActivity
{
	private ZoomAndCropImageView imageView;
	private ViewGroup backgroundView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (BitmapCache.getInstance().getBitmap() == null)
		{
			finish();
		}
		else
		{
			// This private clearKeepScreenOn inflates the layout and binds the image view; it is
			// not the base class's window-flag method.
			if (!isFinishing())
				clearKeepScreenOn();

			setMenuOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		setMenuOrientation(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
	}

	/**
	 * Portrait shows the top and bottom portrait menus and hides the landscape top menu; landscape
	 * does the reverse.
	 */
	private void setMenuOrientation(boolean portrait)
	{
		if (portrait)
		{
			findViewById(R.id.top_menu_portrait_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.bottom_menu_portrait_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.top_menu_landscape_layout).setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.top_menu_portrait_layout).setVisibility(View.GONE);
			findViewById(R.id.bottom_menu_portrait_layout).setVisibility(View.GONE);
			findViewById(R.id.top_menu_landscape_layout).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed()
	{
		finishWithTransition();
	}

	private void clearKeepScreenOn()
	{
		setContentView(R.layout.obrara_activity_rotate_image);

		backgroundView = (ViewGroup) findViewById(R.id.bg_activity);
		setBackgroundImage(backgroundView);

		imageView = (ZoomAndCropImageView) findViewById(R.id.crop_image_view);
		imageView.setImageRatio(0);
		// With gestures disabled, touches cannot move or zoom the image.
		imageView.setGestureEnabled(ZoomAndCropImageView.GESTURE_DISABLED);

		imageView.setImageBitmap(BitmapCache.getInstance().getBitmap());
	}

	public void onBtnClick(View v)
	{
		finishWithTransition();
	}

	public void onCompleteButtonClicked(View v)
	{
		// The blocking spinner stops further taps while the save task runs.
		showLoading();

		TaskExecutor.getInstance().execute(new RotateSaveTask());
	}

	public void onSetOriginalButtonClicked(View v)
	{
		imageView.restoreOriginal();
	}

	public void onRotateButtonClicked(View v)
	{
		imageView.rotateClockwise();
	}

	public void onFlipButtonClicked(View v)
	{
		imageView.flip();
	}

	/**
	 * Runs on TaskExecutor and replaces the cached bitmap with the rotated render.
	 */
	class RotateSaveTask extends BackgroundTask
	{
		// the enclosing activity, read by the runnables this task posts
		final RotateImageActivity activity = RotateImageActivity.this;
		public RotateSaveTask()
		{
			super(-1);
		}

		@Override
		public void run()
		{
			try
			{
				Bitmap bitmap = BitmapCache.getInstance().getBitmap();
				// The render size is the longer side, capped at AppConstants.MAX_IMAGE_SIZE. A
				// 1200 x 900 bitmap under a larger cap renders at 1200.
				int max = Math.min(Math.max(bitmap.getWidth(), bitmap.getHeight()), AppConstants.MAX_IMAGE_SIZE);

				BitmapCache.getInstance().setBitmap(imageView.getRotatedBitmap(max));

				// The result is set before finishing so the caller sees RESULT_OK.
				setResult(RESULT_OK);
				finishWithTransition();
			}
			finally
			{
				// Posted in finally, so the UI thread gets RotateImageRefreshRunnable even when
				// rendering throws.
				runOnUiThread(new RotateImageRefreshRunnable(this));
			}
		}
	}
}
