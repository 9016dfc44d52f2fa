/*
 * Previews a burst of captured or selected frames as an animated GIF, saves it and passes it on to
 * the caller, the share dialog or the gallery. Frames live in the shared FrameCache:
 * MediaListLoader fills it on a background thread at the first onResume, the player shows them,
 * and finish or the gallery button clears it. Saving runs SaveTask off the UI thread, which writes
 * through saveGifToUri and then posts back to the UI thread. The result goes through returnResult,
 * which sets the activity result and then either starts a media scan or calls onSaveResult
 * directly. While the save button is disabled, savedPath is treated as current, so sharing can
 * reuse it.
 */
package com.priralio.pluscamera.obrara.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obrara.imageframework.burstshot.BurstShotImageView;
import com.obrara.imageframework.burstshot.FrameCache;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.AppConstants;
import com.priralio.pluscamera.obrara.storage.BackgroundTask;
import com.priralio.pluscamera.obrara.storage.FileHelper;
import com.priralio.pluscamera.obrara.storage.ImageStorage;
import com.obrara.imageframework.util.task.TaskExecutor;
import com.priralio.pluscamera.obrara.views.CustomToast;
import com.priralio.pluscamera.ui.gallery2.GalleryActivity;
import com.priralio.pluscamera.ui.gallery2.MediaData;
import com.priralio.pluscamera.util.ViewBackgroundUtils;
import com.priralio.pluscamera.widget.dialog.ShareListDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class GifCameraPreviewActivity extends KiwiBaseActivity
{
	/**
	 * Media picked elsewhere; null means the frames come from the camera capture that FrameCache
	 * loads.
	 */
	private ArrayList<MediaData> mediaList;
	private boolean fromCamera;

	private View galleryButton;
	BurstShotImageView burstShotView;
	private ShareListDialog shareDialog;
	private ViewGroup backgroundView;
	ImageView playPauseButton;
	private SeekBar speedSeekBar;
	private Handler handler = new Handler();
	View frameInfoLayout;
	private TextView currentFrameText;
	TextView lastFrameText;
	TextView frameProgressStatus;

	/**
	 * Path of the last GIF written by SaveTask; sharing reuses it while the save button stays
	 * disabled.
	 */
	String savedPath;
	View saveButton;
	MediaScannerConnection mediaScanner;
	private boolean started;
	/**
	 * True from a save request until onSaveResult handles it; the back key is ignored meanwhile.
	 */
	private boolean saving;
	/**
	 * Set only on the ordinary save path, shown once by onSaveResult and then cleared.
	 */
	private String toastMessage;

	private boolean fromUbox;
	private String uboxMediaPath;
	private boolean fromImageCapture;
	private boolean fromGetImage;
	private Uri saveUri;
	/**
	 * Set when the output stream for a content Uri cannot be opened; returnResult then reports
	 * RESULT_CANCELED.
	 */
	private boolean saveFailed;

	private View shareButton;
	private View shareDivider;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mediaList = intent.getParcelableArrayListExtra("intent_extra_media_list");
		fromCamera = intent.getBooleanExtra("intent_extra_from_camera", false);

		// Intent flags must be read before the layout is built, because clearKeepScreenOn hides
		// buttons based on fromUbox, fromImageCapture and fromGetImage.
		setKeepScreenOn();
		if(!isFinishing())
			clearKeepScreenOn();

		// With nothing cached and no media to load there is nothing to preview, so the activity
		// closes.
		if(FrameCache.getInstance(getApplicationContext()).getTotalFrameCount() == 0 && (mediaList == null || mediaList.size() == 0))
		{
			finish();
		}
	}

	private void clearKeepScreenOn()
	{
		setContentView(R.layout.obrara_activity_gif_camera_preview);

		backgroundView = (ViewGroup) findViewById(R.id.bg_activity);
		setBackgroundImage(backgroundView);

		burstShotView = (BurstShotImageView) findViewById(R.id.crop_image_view);
		saveButton = findViewById(R.id.camera_preview_save);
		galleryButton = findViewById(R.id.camera_preview_gallery);
		shareButton = findViewById(R.id.camera_preview_share);
		shareDivider = findViewById(R.id.camera_preview_share_divider);
		// Callers that expect a result back (ubox, or image capture without get-image) get no
		// gallery or share buttons; a passed-in media list also hides the gallery button.
		if(fromUbox || (fromImageCapture && !fromGetImage))
		{
			galleryButton.setVisibility(View.GONE);
			shareButton.setVisibility(View.GONE);
			shareDivider.setVisibility(View.GONE);
		}
		if(mediaList != null)
		{
			galleryButton.setVisibility(View.GONE);
		}

		// GIF 전용 UI 초기화
		speedSeekBar = (SeekBar) findViewById(R.id.gif_speed_seek_bar);
		// Gives eleven positions, 0 through 10, which GifSpeedSeekBarListener handles.
		speedSeekBar.setMax(10);
		speedSeekBar.setOnSeekBarChangeListener(new GifSpeedSeekBarListener(this));
		currentFrameText = (TextView) findViewById(R.id.current_frame_text_view);
		lastFrameText = (TextView) findViewById(R.id.last_frame_text_view);
		frameProgressStatus = (TextView) findViewById(R.id.frame_prgress_status);
		frameInfoLayout = findViewById(R.id.frame_info_layout);

		// Hands the frame counter label to the player; finish and the gallery path detach it again
		// before release.
		burstShotView.setCounterView(currentFrameText);

		playPauseButton = (ImageView) findViewById(R.id.play_pause_button);
		playPauseButton.setOnClickListener(new GifPlayPauseClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 5435) // edit frame
		{
			// A successful frame edit changes the cached frames, so re-enabling save makes the
			// next share write a fresh GIF instead of reusing savedPath.
			if(resultCode == RESULT_OK)
			{
				saveButton.setEnabled(true);
			}
		}
	}

	@Override
	public void finish()
	{
		if(burstShotView != null)
		{
			burstShotView.setCounterView(null);
			burstShotView.release();
		}
		FrameCache.getInstance(getApplicationContext()).clear();

		// slide-out animation
		if(findViewById(R.id.layout_title) != null)
			findViewById(R.id.layout_title).startAnimation(AnimationUtils.loadAnimation(this, R.anim.preview_slide_out_to_top));
		if(findViewById(R.id.layout_bottom_area) != null)
			findViewById(R.id.layout_bottom_area).startAnimation(AnimationUtils.loadAnimation(this, R.anim.preview_slide_out_to_bottom));
		// The real close is deferred 500 ms, so the slide-out animations have time to run before
		// the runnable fires.
		handler.postDelayed(new GifCameraFinishRunnable(this), 500);
	}

	/**
	 * Closes at once; the result was set when the GIF was saved.
	 */
	final void setResultAndFinish()
	{
		super.finish();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		dismissDialog(shareDialog);
	}

	private void setKeepScreenOn()
	{
		Intent intent = getIntent();
		fromUbox = intent.getBooleanExtra("intent_extra_from_ubox", false);
		uboxMediaPath = intent.getStringExtra("intent_extra_ubox_media_path");
		fromImageCapture = intent.getBooleanExtra("extra_image_capture", false);
		fromGetImage = intent.getBooleanExtra("extra_get_image", false);
		saveUri = intent.getParcelableExtra("extra_save_uri");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Only the first resume starts loading and plays the slide-in animations; later resumes,
		// such as the return from frame editing, only refresh the label, thumbnail and play state.
		if(!started)
		{
			started = true;
			showLoading();
			TaskExecutor.getInstance().execute(new MediaListLoader());

			findViewById(R.id.layout_title).startAnimation(AnimationUtils.loadAnimation(this, R.anim.preview_slide_in_from_top));
			findViewById(R.id.layout_bottom_area).startAnimation(AnimationUtils.loadAnimation(this, R.anim.preview_slide_in_from_bottom));
		}

		// The frame count may have changed in the edit screen, so the last-frame label is
		// refreshed on every resume.
		lastFrameText.setText(String.valueOf(FrameCache.getInstance(getApplicationContext()).getFrameCount()));
		updateThumbnail();

		// Playback is shown as paused after each resume, matching onPause, which stops the player.
		playPauseButton.setActivated(false);
		frameProgressStatus.setText(R.string.gif_camera_save_controller_pause);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		burstShotView.stopPlayback();
	}

	@SuppressLint("NewApi")
	final void updateThumbnail()
	{
		// The thumbnail shows the last cached frame: with 5 frames lastIndex is 4; with none it is
		// -1 and the thumbnail is left as it was.
		int lastIndex = FrameCache.getInstance(getApplicationContext()).getFrameCount() - 1;
		if(lastIndex >= 0)
		{
			BitmapDrawable drawable = new BitmapDrawable(getResources(), FrameCache.getInstance(getApplicationContext())
					.getFrameBitmap(lastIndex, AppConstants.THUMBNAIL_SIZE));
			ViewBackgroundUtils.setBackgroundDrawable((ImageView) findViewById(R.id.edit_frame_thumbnail_image_view), drawable);
		}
	}

	private String saveGifToUri(Uri uri)
	{
		String savePath = null;
		// Targets that name a file are written directly: a null Uri, a Uri with no path, or a Uri
		// with the file scheme.
		if(uri == null || TextUtils.isEmpty(uri.getPath()) || "file".equalsIgnoreCase(uri.getScheme()))
		{
			// With no usable path, ImageStorage supplies the next GIF path; a null Uri always ends
			// up here.
			savePath = uri == null ? null : uri.getPath();
			if(TextUtils.isEmpty(savePath))
				savePath = ImageStorage.getInstance(getApplicationContext()).nextGifPath();
			if(savePath != null)
			{
				File saveFile = new File(savePath);
				// Creates any missing parent folders so saveGif can write the file.
				saveFile.getParentFile().mkdirs();
				FrameCache.getInstance(getApplicationContext()).saveGif(savePath);
			}
		}
		else
		{
			// With no path the GIF goes to a temp file, which is then copied into the Uri's stream.
			String gifPath = FrameCache.getInstance(getApplicationContext()).saveGif(null);
			// In this branch savePath stays null, so the caller gets null back even when the copy
			// succeeds.
			OutputStream fos = null;
			try
			{
				fos = getContentResolver().openOutputStream(saveUri);
				FileHelper.write(gifPath, (FileOutputStream) fos);
			}
			catch(FileNotFoundException e)
			{
				// Only a stream that cannot be opened is recorded; returnResult reads saveFailed
				// to choose RESULT_CANCELED.
				saveFailed = true;
			}
			finally
			{
				// Close errors are ignored; the copy has already finished or failed by then.
				try
				{
					if(fos != null)
						fos.close();
				}
				catch(IOException e)
				{
				}
			}
		}
		return savePath;
	}

	public void onBtnClick(View v)
	{
		finish();
	}

	void onSaveResult(String savedPath, int actionType)
	{
		// 0 follows a save started by the complete button, 1 follows sharing.
		if(actionType == 0) // save
		{
			saving = false;
			if(toastMessage != null)
			{
				Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_SHORT).show();
				toastMessage = null;
			}
			// Callers waiting for a result leave through finish; otherwise the flow goes to the
			// gallery, which also clears the frame cache.
			if(fromUbox || (fromImageCapture && !fromGetImage))
				finish();
			else
				onGalleryButtonClicked(galleryButton);
		}
		else if(actionType == 1) // share
		{
			playPauseButton.setActivated(false);
			frameProgressStatus.setText(R.string.gif_camera_save_controller_pause);
			if(toastMessage != null)
			{
				Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_SHORT).show();
				toastMessage = null;
			}

			// The share dialog is built around the saved file's path and its byte length as read
			// from disk.
			shareDialog = new ShareListDialog(this, android.R.style.Theme_Translucent_NoTitleBar,
					12,
					1, new File(savedPath).length(),
					0, 0, savedPath, null);
			shareDialog.setItemClickListener(new GifCameraItemClickListener(this));
			shareDialog.show();
		}
		else if(actionType == 1)
		{
			Intent intent = new Intent(this, GalleryActivity.class);
			intent.putExtra("intent_key_class_name", this.getClass().getName());
			startActivity(intent);
			finish();
		}
	}

	final void returnResult(String savedPath, boolean needMediaScan, int actionType)
	{
		Intent resultPath = new Intent();
		// Ubox callers read the path under a different extra key than capture callers.
		if(fromUbox)
			resultPath.putExtra("intent_extra_media", savedPath);
		else
			resultPath.putExtra("extra_image_path", savedPath);
		// saveFailed is set only in the content Uri branch of saveGifToUri, so every other save
		// reports RESULT_OK.
		setResult(saveFailed ? RESULT_CANCELED : RESULT_OK, resultPath);
		// With a scan, onSaveResult is not called here; MediaScanListener receives the path and
		// action type instead.
		if(needMediaScan)
		{
			scanMediaFile(savedPath, actionType);
		}
		else
		{
			onSaveResult(savedPath, actionType);
		}
	}

	private void scanMediaFile(String savedPath, int actionType)
	{
		mediaScanner = new MediaScannerConnection(this, new MediaScanListener(this, savedPath, actionType));
		mediaScanner.connect();
	}

	@Override
	public void onBackPressed()
	{
		// Keeps the activity open until onSaveResult clears the saving flag.
		if(!saving)
			super.onBackPressed();
	}

	public void onCompleteButtonClicked(View button)
	{
		burstShotView.stopPlayback();
		// With zero frames there is nothing to save, so a toast is shown and the screen closes.
		if(FrameCache.getInstance(self).getFrameCount() < 1)
		{
			CustomToast.show(self, R.string.camera_preview_delete_toast, Toast.LENGTH_SHORT);
			finish();
		}
		else
		{
			// Disabling the save button marks savedPath as current; a later share reuses it until
			// a frame edit re-enables the button.
			saving = true;
			showLoading();
			saveButton.setEnabled(false);
			TaskExecutor.getInstance().execute(new SaveTask(0));
		}
	}

	public void onEditFrameButtonClicked(View button)
	{
		Intent intent = new Intent(this, EditGifFrameActivity.class);
		startForResultWithTransition(intent, 5435); // edit frame
	}

	public void onShareButtonClicked(View button)
	{
		burstShotView.stopPlayback();
		if(FrameCache.getInstance(self).getFrameCount() < 1)
		{
			CustomToast.show(self, R.string.camera_preview_delete_toast, Toast.LENGTH_SHORT);
			finish();
		}
		else
		{
			// Enabled means no GIF matches the current frames yet, so one is written with mode 1;
			// disabled means savedPath is reused and the share dialog opens at once.
			if(saveButton.isEnabled())
			{
				showLoading();
				saveButton.setEnabled(false);
				TaskExecutor.getInstance().execute(new SaveTask(1));
			}
			else
			{
				onSaveResult(savedPath, 1);
			}
		}
	}

	public void onGalleryButtonClicked(View button)
	{
		Intent intent = new Intent(this, GalleryActivity.class);
		intent.putExtra("intent_key_class_name", this.getClass().getName());
		startActivity(intent);

		// This path skips the animated finish, so it releases the player and clears the cache
		// itself before closing at once.
		if(burstShotView != null)
		{
			burstShotView.setCounterView(null);
			burstShotView.release();
		}
		FrameCache.getInstance(getApplicationContext()).clear();

		super.finish();
	}

	class SaveTask extends BackgroundTask
	{
		// the enclosing activity, read by the runnables this task posts
		final GifCameraPreviewActivity activity = GifCameraPreviewActivity.this;
		/**
		 * 0 for save, 1 for share, matching onSaveResult's action types.
		 */
		int saveMode = 0;
		boolean useFallbackPath = true;

		public SaveTask(int saveMode)
		{
			super(-1);
			this.saveMode = saveMode;
		}

		@Override
		public void run()
		{
			// The target depends on the caller: for ubox, a given media path is mapped by
			// ImageStorage.buildGifPath to a file Uri, and an empty one falls back to the default
			// GIF path.
			if(fromUbox)
			{
				if(TextUtils.isEmpty(uboxMediaPath))
				{
					savedPath = saveGifToUri(null);
					useFallbackPath = false;
				}
				else
				{
					File saveFile = new File(ImageStorage.getInstance(getApplicationContext()).buildGifPath(uboxMediaPath));
					savedPath = saveGifToUri(Uri.fromFile(saveFile));
				}
			}
			else if(fromImageCapture && !fromGetImage)
			{
				// An image-capture caller's saveUri decides the target; without one the default
				// GIF path is used.
				if(saveUri != null)
				{
					savedPath = saveGifToUri(saveUri);
					useFallbackPath = false;
				}
				else
				{
					savedPath = saveGifToUri(null);
				}
			}
			else
			{
				// Only an ordinary save shows the completion toast.
				toastMessage = getString(R.string.edit_save_complete_msg);
				savedPath = saveGifToUri(null);
			}
			// Result handling touches views, so it is posted to the UI thread.
			runOnUiThread(new SaveResultTask(this));
		}
	}

	class MediaListLoader extends BackgroundTask
	{
		// the enclosing activity, read by the runnables this task posts
		final GifCameraPreviewActivity activity = GifCameraPreviewActivity.this;
		public MediaListLoader()
		{
			super(-1);
		}

		@Override
		public void run()
		{
			// A null list loads the camera's captured frames; a non-empty list replaces the cache
			// with the listed files; an empty list leaves the cache as it is.
			if(mediaList == null)
			{
				FrameCache.getInstance(getApplicationContext()).loadCapturedFrames();
			}
			else if(mediaList != null && !mediaList.isEmpty())
			{
				ArrayList<String> mediaPathList = new ArrayList<String>();
				for(MediaData mediaData : mediaList)
				{
					mediaPathList.add(mediaData.path);
				}

				// Cleared first so frames from an earlier burst do not mix with the picked media.
				FrameCache.getInstance(getApplicationContext()).clear();
				FrameCache.getInstance(getApplicationContext()).loadFrames(mediaPathList);
			}

			// The refresh is posted to the UI thread whichever branch ran.
			runOnUiThread(new RefreshBurstCountTask(this));
		}
	}
}
