/*
 * Lets the user place stickers over the bitmap held in BitmapCache and writes the result back.
 * onCreate requires storage permission and a cached bitmap, otherwise it finishes. setupViews
 * shows the bitmap in a disabled ZoomAndCropImageView with a StickerView laid over it, and
 * ImageAreaListener keeps the two aligned. When no animated sticker is present, completion draws
 * the stickers straight into the cached bitmap on the UI thread. When an animated sticker is
 * present, a background StickerGifSaveTask builds one bitmap per animation frame, encodes them
 * into a GIF with Cxffilter and reports back on the UI thread.
 */
package com.priralio.pluscamera.obrara.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.obrara.imageframework.sticker.StickerView;
import com.obrara.imageframework.util.thread.Task;
import com.obrara.imageframework.util.task.TaskExecutor;
import com.obrara.imageframework.view.ZoomAndCropImageView;
import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.BitmapUtils;
import com.priralio.pluscamera.obrara.storage.BitmapCache;
import com.priralio.pluscamera.obrara.storage.ImageStorage;
import com.priralio.pluscamera.story.edit.StickerMarketActivity;
import com.priralio.pluscamera.story.edit.sticker.StickerEditController;
import com.priralio.pluscamera.story.edit.sticker.StickerSelectListener;

import lg.uplusbox.photo.Cxffilter;

public class EditStickerActivity extends KiwiBaseActivity implements StickerView.OnStickerListener {
	// UI Views
	private ViewGroup backgroundLayout;
	private ZoomAndCropImageView cropImageView;
	StickerView stickerView;
	Toast toast;
	
	/**
	 * These are compared against the "move_path" extra, which defaults to SOURCE_OTHER. Only
	 * camera and gallery sources send market analytics events.
	 */
	public static int SOURCE_CAMERA = 0;
	public static int SOURCE_GALLERY = 1;
	public static int SOURCE_OTHER = 2;
	private int sourceType;
	
	private boolean fromUbox = false;
	public static final String EXTRA_KEY_ANIMATED_STICKER_PATH = "AnimatedStickerPath";
	
	private View bubblePopup;
	
	StickerEditController stickerHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The permission is declared before super.onCreate runs. hasPermission is checked right
		// after, and if it is missing the activity finishes before any view is built.
		super.setNeedPermission(PERMISSION_STORAGE);
		super.onCreate(savedInstanceState);	
		
		if (super.hasPermission() == false) {
			finish();
			return;
		}
		
		Intent prevIntent = getIntent();
		sourceType = prevIntent.getIntExtra("move_path", 2);
		fromUbox = prevIntent.getBooleanExtra("intent_extra_from_ubox", false);
		
		
		// Every later step draws on this cached bitmap, so the activity cannot work without it.
		if (BitmapCache.getInstance().getBitmap() == null) {
			finish();
		} else {
			if (isFinishing() == false) {
				setupViews();
			}
		}
	}
	@Override
	public void onBackPressed() {
		finishWithTransition();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Without permission setupViews never ran. The null checks also cover the path where no
		// bitmap was cached.
		if (super.hasPermission()) {
			if (stickerHelper != null) {
				stickerHelper.release();
			}
			if (cropImageView != null) {
				// Only the view's reference is dropped here. The bitmap itself stays owned by
				// BitmapCache.
				cropImageView.setImageBitmap(null);
			}
			if (stickerView != null) {
				stickerView.release();
			}					
		}
	}

	private void setupViews() {
		setContentView(R.layout.obrara_activity_edit_sticker);
		backgroundLayout = (ViewGroup) findViewById(R.id.bg_activity);
		setBackgroundImage(backgroundLayout);
		
		cropImageView = (ZoomAndCropImageView) findViewById(R.id.crop_image_view);
		cropImageView.setImageRatio(0);
		// The image view is disabled, so touches do not change it and it serves only as the
		// backdrop that the StickerView aligns to.
		cropImageView.setEnabled(false);
		cropImageView.setImageBitmap(BitmapCache.getInstance().getBitmap());
		
		stickerView = (StickerView) findViewById(R.id.sticker_view);
		// Re-runs on every layout change of the image view, so the sticker area follows the
		// displayed image bounds.
		cropImageView.addOnLayoutChangeListener(new ImageAreaListener(cropImageView, stickerView));
		stickerView.setStickerListener(this);
		stickerView.setCloseButtonLocation(0);
		stickerView.setScaleButtonLocation(3);
		stickerView.setEditButtonLocation(2);
		stickerView.setStickerSelectionColorWithWidth(Color.WHITE, 5);
		stickerView.setTextStickerLimitLength(50);
		stickerView.setTextInputBorderColorWithWidth(Color.WHITE, 5);
		stickerView.setStickerScale(0.2f, 5);
		stickerView.setStickerDefaultScale(0.65f);
		
		
		stickerHelper = new StickerEditController();
		stickerHelper.setup(this, backgroundLayout);
		bubblePopup = findViewById(R.id.edit_sticker_bubble_popup);
		bubblePopup.setVisibility(View.GONE);
	}
			
	/**
	 * Created with the activity instance, before onCreate, and handed out through
	 * getStickerListener.
	 */
	private final StickerSelectListener stickerListener = new StickerAttachListener(this);
	/********************************************************/
	// 	On Clicked Methods..
	/********************************************************/		
	
	/**
	 * 뒤로 가기(x) 버튼을 처리하기 위한 리스너
	 */
	public void onBtnClick(View v){
		finishWithTransition();
	}
	
	public void stickerBubbleCloseClicked(View view){
		bubblePopup.setVisibility(View.GONE);
	}
	
	/**
	 * 
	 * 작업 완료 버튼을 처리하기 위한 리스너. 스티커가 적용된 원본사진을 기존 비트맵으로 리턴한다. 
	 */
	public void onCompleteButtonClicked(View v) {
		// An animated sticker cannot be flattened into one bitmap, so it goes to the background
		// GIF task behind a loading indicator.
		if (stickerView.hasAnimationSticker()) {
			showLoading();
			TaskExecutor.getInstance().execute(new StickerGifSaveTask());
		} else {
			// save static sticker
			Bitmap bitmap = BitmapCache.getInstance().getBitmap();
			// Drawing happens in place, so the cached bitmap must be mutable. The caller sees the
			// change through BitmapCache, not through result data.
			Canvas cv = new Canvas(bitmap);
			cv.save();
			
			// Maps view pixels to bitmap pixels. For example, a 3000x2000 bitmap under a 1080x720
			// sticker view scales both axes by about 2.78.
			cv.scale((float)bitmap.getWidth() / stickerView.getWidth(), (float)bitmap.getHeight() / stickerView.getHeight());
			stickerView.drawStickers(cv, true);
			
			cv.restore();
			
			Toast.makeText(getApplicationContext(), getString(R.string.sticker_complete_msg), Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finishWithTransition();		
		}
	}

	/**
	 * 편집툴 메뉴를 확장, 축소하는 버튼
	 * @param view
	 */
	public void onSlideBarButtonClicked(View view){
		View marketButton = findViewById(R.id.sticker_market_btn);
		
		View menuLayout = findViewById(R.id.edit_sticker_bottom_menu_layout);
		
		// The view tag tracks the state. Closing moves the menu's y to its bottom minus the market
		// button height and 10dp. For example, bottom 1800, button 120 and density 3 give y = 1800
		// - 150 = 1650.
		if ("open".equals(view.getTag())) {
			view.setTag("close");
			((ImageView) view).setImageResource(R.drawable.obrara_d_sticker_slidebar_up);
			
			// close slide bar
			int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics());
			ObjectAnimator moveY = ObjectAnimator.ofFloat(menuLayout, "y", menuLayout.getBottom() - (marketButton.getHeight() + margin));
			
	        AnimatorSet moveDown = new AnimatorSet();
	        moveDown.playTogether(moveY);
			moveDown.start();
		} else {
			view.setTag("open");
			((ImageView) view).setImageResource(R.drawable.obrara_d_sticker_slidebar_down);
			
	        // Setting y back to the layout top returns the menu to its laid-out position.
	        ObjectAnimator moveY = ObjectAnimator.ofFloat(menuLayout, "y", menuLayout.getTop());
	        AnimatorSet moveUp = new AnimatorSet();
	        moveUp.playTogether(moveY);
	        moveUp.start();
		}
	}
	
	public void onStickerMarketButtonClicked(View view){
		if(sourceType == SOURCE_CAMERA){
			AppMain.sendScreenClickEvent(this, getString(R.string.screens_code_camera),
					getString(R.string.events_code_camera_preview_sticker),
					getString(R.string.events_code_camera_preview_stickermarket));
		}else if(sourceType == SOURCE_GALLERY){
			AppMain.sendScreenClickEvent(this, getString(R.string.screens_code_gallery),
					getString(R.string.events_code_gallery_photoview_edit_sticker),
					getString(R.string.events_code_gallery_photoview_edit_stickermarket));
		}
		Intent intent = new Intent(EditStickerActivity.this, StickerMarketActivity.class);
		intent.putExtra("intent_extra_from_ubox", fromUbox);
		startActivityForResult(intent, 1);		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean isDownloaded = false;
		// The result code is not checked for either request. For request 1, missing data leaves
		// isDownloaded false. Request 2 always finishes with RESULT_CANCELED, carrying a flag that
		// marks the return from the animated sticker screen.
		if(requestCode == 1){
			if(data != null){				
				isDownloaded = data.getBooleanExtra("IsDownloadSticker", false);
			}			
			stickerHelper.refresh(isDownloaded);
		}else if(requestCode == 2) {
			Intent editStickerIntent = new Intent();
			editStickerIntent.putExtra("FromAnimatedStickerActivity", true);
			setResult(RESULT_CANCELED, editStickerIntent);
			finish();
		}
	}
	
	/**
	 * These callbacks are left empty, so selection, changes and deletions have no effect on this
	 * screen.
	 */
	@Override
	public void onStickerSelected(boolean hasHit, int index, int position) {
	}

	@Override
	public void onStickerChanged() {
		
	}

	@Override
	public void onStickerDeleted(int index) {
	}

	@Override
	public void onStickerCleared() {		
	}
	
	/**
	 * 스티커 라이브러리에서 스티커를 선택했을 때 리스너를 얻어오는 메소드
	 * @return
	 */
	public StickerSelectListener getStickerListener() {
		return stickerListener;
	}
	
	/**
	 * 스티커 저장 작업이 완료된 이후 결과 보고하고 다른 Activity 로 넘어가기 위한 메소드
	 */
	private void reportSaveResult(boolean saveResult, String filePath) {
		// Called from the background save task, so the follow-up work is posted to the UI thread.
		runOnUiThread(new AnimatedStickerLaunchRunnable(this, saveResult, filePath));
	}
	
	/**
	 * 
	 * 스티커가 적용된 GIF 이미지를 생성하기 위한 작업
	 *
	 */
	private class StickerGifSaveTask extends Task {
		public StickerGifSaveTask() {
			super(-1);
		}

		@Override
		public void run() {
			// Builds one output bitmap per animation frame. Each is a fresh crop of the base image
			// at maxSize with frame i drawn over it.
			Bitmap[] bitmaps = new Bitmap[stickerView.getAnimationStickerFrameCount()];
			for (int i = 0 ; i < bitmaps.length ; ++i) {
				bitmaps[i] = cropImageView.getCroppedBitmap(StickerEditController.maxSize);
				Bitmap b = stickerView.getAnimationStickerFrame(StickerEditController.maxSize, i);
				BitmapUtils.drawBitmapInto(bitmaps[i], b, null);
			}

			String path = saveAnimatedSticker(bitmaps);
			// On failure the null path is reported with false. On success the file is first passed
			// to ImageStorage.scanFile.
			if (path == null) {
				reportSaveResult(false, path);
			} else {
				ImageStorage.getInstance(self).scanFile(path);
				reportSaveResult(true, path);
			}
		}
	}
	
	private String saveAnimatedSticker(Bitmap[] bitmaps) {
		String resultPath = null;
		// An empty array, for example a frame count of zero, yields null and therefore a failed
		// save.
		if (bitmaps == null || bitmaps.length < 1) {
			return null;
		}
		String aniGifPath = ImageStorage.getInstance(self).nextGifPath();
		int result = new Cxffilter().aniGifMem(bitmaps, aniGifPath, StickerEditController.FRAME_DURATION);
		// Only a return value of 1 counts as success. Any other value leaves the result null.
		if (result == 1) {
			resultPath = aniGifPath;
		}
		return resultPath;
	}
	public StickerEditController getStickerController() {
		return stickerHelper;
	}
}
