/*
 * Decodes the image named by the launching intent into the shared BitmapCache on a background
 * task, shows it, and launches editor screens from a bottom menu. Each editor is started for a
 * result. A RESULT_OK return re-reads the preview from BitmapCache, so the editors and this screen
 * hand the image along through that cache rather than through intents. onCreate reads the extras
 * and shows a blocking spinner, and the first onResume starts the decode. Completing saves the
 * cached bitmap and returns its path to the caller. Leaving by any route through
 * finishWithTransition clears temp files.
 */
package com.priralio.pluscamera.obrara.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.Toast;

import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.AppConstants;
import com.priralio.pluscamera.obrara.BitmapUtils;
import com.priralio.pluscamera.obrara.Constants;
import com.priralio.pluscamera.obrara.activities.beauty.BeautyEffectActivity;
import com.priralio.pluscamera.obrara.activities.crop.CropActivity;
import com.priralio.pluscamera.obrara.storage.BackgroundTask;
import com.priralio.pluscamera.obrara.storage.BitmapCache;
import com.priralio.pluscamera.obrara.storage.ImageStorage;
import com.obrara.precondition.Logger;
import com.obrara.imageframework.util.task.TaskExecutor;
import com.priralio.pluscamera.popup.MainEventPopup;
import com.priralio.pluscamera.story.edit.sticker.market.StickerManager;
import com.priralio.pluscamera.story.utils.StoryPreferences;
import com.priralio.pluscamera.ui.gallery2.MediaData;

import java.io.IOException;

/**
 * 编辑页面  根据intent传递的path 解码图片 存入 BitmapCache 并显示
 */
public class ImagePreviewActivity extends KiwiBaseActivity
{
	/**
	 * Tag for the Logger errors written when saving or decoding fails.
	 */
	@SuppressWarnings("unused")
	private static final String TAG = ImagePreviewActivity.class.getSimpleName();

	/**
	 * Bound only when the layout is inflated, which does not happen when storage permission is
	 * missing.
	 */
	ImageView previewImage;
	/**
	 * Source path, taken from the MediaData extra's path or else from "extra_image_path";
	 * DecodeImageTask reads it.
	 */
	private String imagePath;

	private ViewGroup backgroundView;

	HorizontalScrollView bottomMenuScrollView;
    /**
     * From "intent_extra_from_ubox", default false; it picks the save branch and the result
     * format, and is forwarded to the sticker editor.
     */
    private boolean fromUbox;
    /**
     * When fromUbox is set and this is non-empty, completing writes the bitmap to this path
     * instead of saving a new JPEG.
     */
    private String uboxMediaPath;
    
    /**
     * When true, DecodeImageTask holds back the preview until StickerManager reports it is
     * initialized.
     */
    boolean waitForMarket;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
        setNeedPermission(PERMISSION_STORAGE);
        super.onCreate(savedInstanceState);
        // Without permission the screen closes before any layout or extras are read, so the view
        // fields stay null.
        if(!hasPermission()) {
            finish();
        }else{
            // The layout is inflated only when not already finishing; the extras are read either
            // way.
            if (!isFinishing()) {
                setKeepScreenOn();
            }
            readIntentExtras();
        }
	}

	/**
	 * Only when focus is gained and StoryPreferences reports the key as first time,
	 * ImagePreviewScrollRunnable is posted 500 ms later. The null check covers the case where no
	 * layout was inflated.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus && StoryPreferences.getInstance(getApplicationContext()).isFirstTime("showBeautyMenuScrollerPreview"))
		{
			if (bottomMenuScrollView != null)
				bottomMenuScrollView.postDelayed(new ImagePreviewScrollRunnable(ImagePreviewActivity.this), 500);
		}
	}

	@Override
	public void onBackPressed()
	{
		finishWithTransition();
	}

	/**
	 * With permission held, the bitmap is first taken off the view, then BitmapCache is asked to
	 * release its bitmap.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
        if (hasPermission()) {
            previewImage.setImageBitmap(null);
            BitmapCache.getInstance().releaseBitmap();
        }
	}

	/**
	 * This runs on back, on a successful save and on a decode failure. Each of them therefore also
	 * clears ImageStorage temp files and deletes the share-camera temp path.
	 */
	@Override
	public void finishWithTransition()
	{
		super.finishWithTransition();

		ImageStorage.getInstance(getApplicationContext()).clearTempFiles();
		ImageStorage.getInstance(getApplicationContext()).deleteFile(Constants.IMAGE_DCIM_SHARE_CAMERA_TEMP_PATH);
	}

	/**
	 * In ubox mode "intent_extra_media" carries a plain path String. Otherwise it carries a
	 * MediaData whose path holds the path, and "extra_image_path" is added too. Callers must read the
	 * key with the type that matches how they launched this screen.
	 */
	private void returnResult(String finalFilePath)
	{
		Intent intent = new Intent();
		if (fromUbox) {
			intent.putExtra("intent_extra_media", finalFilePath);
		} else {
			intent.putExtra("extra_image_path", finalFilePath);
			MediaData md = new MediaData();
			md.path = finalFilePath;
			intent.putExtra("intent_extra_media", md);
		}
		// The result must be set before finishing, or the caller would not receive it.
		setResult(RESULT_OK, intent);
		finishWithTransition();
	}

	/**
	 * The text editor shares the sticker request code, so its cancels also pass this check. A
	 * cancel flagged FromAnimatedStickerActivity forwards the same data to this screen's caller
	 * and closes. Any RESULT_OK, whatever the request, reloads the preview from BitmapCache. Other
	 * cancels change nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == Constants.REQ_CODE_STIKER_SELECT && resultCode == RESULT_CANCELED)
		{
			if (data != null)
			{
				boolean fromAnimatedStickerActivity = data.getBooleanExtra("FromAnimatedStickerActivity", false);
				if (fromAnimatedStickerActivity)
				{
					setResult(RESULT_CANCELED, data);
					finish();
				}
			}
		} else if (resultCode == RESULT_OK) {
			previewImage.setImageBitmap(BitmapCache.getInstance().getBitmap());
		}
	}

	/**
	 * Inflates the layout and binds the views and menu listeners. Being private, it is a different
	 * method from the base class's private setKeepScreenOn, which the base onResume still calls.
	 */
	private void setKeepScreenOn()
	{
		setContentView(R.layout.obrara_activity_image_preview);

		backgroundView = (ViewGroup) findViewById(R.id.bg_activity);
		setBackgroundImage(backgroundView);

		previewImage = (ImageView) findViewById(R.id.crop_image_view);

		bottomMenuScrollView = (HorizontalScrollView) findViewById(R.id.bottom_menu_scroll_view);

		setClickListeners();
	}

	/**
	 * The loading overlay goes up before the extras are read. A MediaData extra wins over the
	 * string path, and with neither present the screen finishes.
	 */
	private void readIntentExtras()
	{
		
		super.showLoading();
		
		Intent intent = getIntent();
        fromUbox = intent.getBooleanExtra("intent_extra_from_ubox", false);
        uboxMediaPath = intent.getStringExtra("intent_extra_ubox_media_path");
		MediaData md = (MediaData) intent.getParcelableExtra("intent_extra_media");
		if (md == null)
		{
			imagePath = intent.getStringExtra("extra_image_path");
			if (imagePath == null)
				finish();
		} else {
			imagePath = md.path;
		}
	}

	/**
	 * Makes the decode run on the first onResume only. Later resumes, such as returning from an
	 * editor, would otherwise reload the file and overwrite the edited bitmap in BitmapCache.
	 */
	private boolean loaded = false;

	@Override
	protected void onResume()
	{
		super.onResume();
		
		if (!loaded)
		{
			loaded = true;
			TaskExecutor.getInstance().execute(new DecodeImageTask());
		}
		// The new-sticker badge is shown until the animated-sticker key is true;
		// onStickerButtonClicked sets that key.
		ImageView stickerNewImage = (ImageView) findViewById(R.id.camera_preview_sticker_new_image);
		if (!StoryPreferences.getInstance(ImagePreviewActivity.this).getBoolean(MainEventPopup.ANIMATED_STICKER_NEW_KEY))
			stickerNewImage.setVisibility(View.VISIBLE);
	}

	private void setClickListeners()
	{
		findViewById(R.id.camera_preview_filter).setOnClickListener(new ImagePreviewFilterClickListener(this));
		findViewById(R.id.camera_preview_crop).setOnClickListener(new ImagePreviewCropClickListener(this));
		findViewById(R.id.camera_preview_rotate).setOnClickListener(new ImagePreviewRotateClickListener(this));
		findViewById(R.id.camera_preview_sticker).setOnClickListener(new ImagePreviewStickerClickListener(this));
		findViewById(R.id.camera_preview_text).setOnClickListener(new ImagePreviewTextStickerClickListener(this));
		findViewById(R.id.camera_preview_beauty).setOnClickListener(new ImagePreviewBeautyClickListener(this));
		findViewById(R.id.camera_preview_frame).setOnClickListener(new ImagePreviewFrameClickListener(this));
		findViewById(R.id.camera_preview_drawing).setOnClickListener(new ImagePreviewDrawingClickListener(this));
	}

	public void onBtnClick(View v)
	{
		finishWithTransition();
	}

	public void onFilterButtonClicked(View v)
	{
		// Each menu handler logs a screen click event first and then starts its editor for a
		// result with the slide transition.
		AppMain.sendScreenClickEvent(this, getString(R.string.screens_code_gallery),getString(R.string.events_code_gallery_photoview_edit),getString(R.string.events_code_gallery_photoview_edit_filter));
		
		Intent intent = new Intent(this, EditFilterActivity.class);
		intent.putExtra("move_path", 1);
		startForResultWithTransition(intent, Constants.REQ_CODE_FILTER_SELECT);
	}

	public void onStickerButtonClicked(View v)
	{
		AppMain.sendScreenClickEvent(this, getString(R.string.screens_code_gallery),getString(R.string.events_code_gallery_photoview_edit),getString(R.string.events_code_gallery_photoview_edit_sticker));
		
		// Marking the badge key before launching keeps the badge hidden from the next onResume
		// onward.
		StoryPreferences.getInstance(self).putBoolean(MainEventPopup.ANIMATED_STICKER_NEW_KEY, true);
		Intent intent = new Intent(this, EditStickerActivity.class);
		intent.putExtra("move_path", 1);
        intent.putExtra("intent_extra_from_ubox", fromUbox);
		startForResultWithTransition(intent, Constants.REQ_CODE_STIKER_SELECT);
	}

	public void onTextStickerButtonClicked(View v)
	{
		AppMain.sendScreenClickEvent(this, getString(R.string.screens_code_gallery),getString(R.string.events_code_gallery_photoview_edit),getString(R.string.events_code_gallery_photoview_edit_text));
		
		Intent intent = new Intent(this, EditTextActivity.class);
		startForResultWithTransition(intent, Constants.REQ_CODE_STIKER_SELECT);
	}

	public void onCropButtonClicked(View v)
	{
		AppMain.sendScreenClickEvent(this, getString(R.string.screens_code_gallery),getString(R.string.events_code_gallery_photoview_edit),getString(R.string.events_code_gallery_photoview_edit_crop));
		
		Intent intent = new Intent(this, CropActivity.class);
		startForResultWithTransition(intent, Constants.REQ_CODE_EDIT_RATIO);
	}

	public void onRotateButtonClicked(View v)
	{
		AppMain.sendScreenClickEvent(this, getString(R.string.screens_code_gallery),getString(R.string.events_code_gallery_photoview_edit),getString(R.string.events_code_gallery_photoview_edit_rotation));
		
		Intent intent = new Intent(this, RotateImageActivity.class);
		startForResultWithTransition(intent, Constants.REQ_CODE_EDIT_ROTATION);
	}
	
	/**
	 * There are three save paths. Ubox with a media path saves to that path. Ubox without a path
	 * saves a JPEG with no toast and no saveImage. Otherwise a JPEG is saved, a toast is shown and
	 * saveImage runs on the result. Any exception is logged and shown in a toast; the screen stays
	 * open and sets no result.
	 */
	public void onCompleteButtonClicked(View v)
	{
	    try {
            Bitmap bitmap = BitmapCache.getInstance().getBitmap();
            String finalFilePath = null;
            // TextUtils.isEmpty treats null and "" alike, so either one falls through to the JPEG
            // save.
            if (fromUbox && !TextUtils.isEmpty(uboxMediaPath)) {
                AppMain.sendScreenClickEvent(this, getString(R.string.screens_code_gallery),getString(R.string.events_code_gallery_photoview_edit),getString(R.string.events_code_gallery_photoview_edit_uboxsave));
                finalFilePath = ImageStorage.getInstance(getApplicationContext()).saveBitmapTo(bitmap, uboxMediaPath);
            }else{
                finalFilePath = ImageStorage.getInstance(getApplicationContext()).saveBitmap(bitmap, Bitmap.CompressFormat.JPEG);
                if (!fromUbox) {
                    Toast.makeText(getApplicationContext(), getString(R.string.edit_save_complete_msg), Toast.LENGTH_SHORT).show();
                    // saveImage receives the JPEG path, and its return value replaces the path
                    // that gets sent back to the caller.
                    finalFilePath = ImageStorage.getInstance(getApplicationContext()).saveImage(finalFilePath);
                }
            }
            returnResult(finalFilePath);
		} catch (Exception e) {
            Logger.getInstance().error(TAG, "Save image failed", e);
            Toast.makeText(getApplicationContext(), "Save failed", Toast.LENGTH_SHORT).show();
        }
	}

	public void onBeautyButtonClicked(View v)
	{
		AppMain.sendScreenClickEvent(this, getString(R.string.screens_code_gallery),getString(R.string.events_code_gallery_photoview_edit),getString(R.string.events_code_gallery_photoview_edit_beauty));
		
		Intent intent = new Intent(this, BeautyEffectActivity.class);
		// Tells the beauty screen which activity launched it, by simple class name.
		intent.putExtra("extra_from_activity", ImagePreviewActivity.class.getSimpleName());
		startForResultWithTransition(intent, Constants.REQ_CODE_BEAUTY_EFFECT);
	}

	public void onFrameButtonClicked(View v)
	{
		AppMain.sendScreenClickEvent(this, getString(R.string.screens_code_gallery),getString(R.string.events_code_gallery_photoview_edit),getString(R.string.events_code_gallery_photoview_edit_frame));
		
		Intent intent = new Intent(this, EditFrameActivity.class);
		startForResultWithTransition(intent, Constants.REQ_CODE_FRAME_EFFECT);
	}

	public void onDrawingButtonClicked(View v)
	{
		AppMain.sendScreenClickEvent(this, getString(R.string.screens_code_gallery),getString(R.string.events_code_gallery_photoview_edit),getString(R.string.events_code_gallery_photoview_edit_drawing));
		
	    Intent intent = new Intent(this, DrawingEffectActivity.class);
		startForResultWithTransition(intent, Constants.REQ_CODE_DRAWING_EFFECT);
	}

	/**
	 * Runs on TaskExecutor. It decodes imagePath into BitmapCache and posts
	 * ImagePreviewBitmapUpdater to the UI thread.
	 */
	class DecodeImageTask extends BackgroundTask
	{
		// the enclosing activity, read by the runnables this task posts
		final ImagePreviewActivity activity = ImagePreviewActivity.this;

		public DecodeImageTask()
		{
			super(-1);
		}

		@Override
		public void run()
		{
			try {
				
				// Decodes as ARGB_8888, scaled against AppConstants.MAX_IMAGE_SIZE. The result is
				// stored in the cache before the UI is told, so editors opened afterwards find it
				// there.
				final Bitmap bitmap = BitmapUtils.loadScaledBitmap(imagePath, AppConstants.MAX_IMAGE_SIZE, Bitmap.Config.ARGB_8888);
				BitmapCache.getInstance().setBitmap(bitmap);
				// wait until the sticker market data is ready
				if(waitForMarket && !StickerManager.getInstance(ImagePreviewActivity.this.self).isInitialized()){
					// Polls every 300 ms on the executor thread with no time limit. An interrupt
					// is printed and the polling continues.
					while(!StickerManager.getInstance(ImagePreviewActivity.this.self).isInitialized()){
		                try {
		                    Thread.sleep(300);
		                }
		                catch (InterruptedException e) {
		                    e.printStackTrace();
		                }
					}
				}
				// Views may only be touched on the main thread, hence runOnUiThread.
				runOnUiThread(new ImagePreviewBitmapUpdater(this, bitmap));
			} catch (IOException e) {
				// Only IOException is caught here; it is logged and the screen closes.
				Logger.getInstance().error(TAG, "Decode image failed", e);
				
				finishWithTransition();

				return;
			}
		}
	}
}
