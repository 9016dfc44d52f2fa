/*
 * Lets the user place stickers on the first photo of a story and returns them with the edit data.
 * onCreate builds the views and shows that photo, rotated by its stored orientation and cropped to
 * an optional start viewport. The sticker view's height is set to match the photo. On the first
 * resume, StickerLoadTask is posted to the sticker view and re-posts itself until the view has a
 * size. It then has the StickerEditController load the photo's stickers and adds each one to the
 * view as a text, animated or bitmap sticker. Completing writes the controller's stickers back
 * into every FaceInfo, with position, scale and rotation read from the view at the same index, and
 * returns the list on the launching intent.
 */
package com.priralio.pluscamera.story.edit;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.obrara.imageanalysis.ThumbnailConfig;
import com.obrara.imageanalysis.sticker.model.StickerItem;
import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.imageanalysis.util.ImageRotator;
import com.obrara.imageframework.sticker.StickerView;
import com.obrara.imageframework.util.BitmapLoader;
import com.obrara.precondition.Logger;
import com.obrara.imageframework.util.task.PriorityTask;
import com.obrara.imageframework.view.ZoomAndCropImageView;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.story.edit.sticker.StickerEditController;
import com.priralio.pluscamera.story.edit.sticker.StickerSelectListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class EditStoryStickerActivity extends KiwiBaseActivity {
	private Intent intent;
	private ArrayList<FaceInfo> imageDataList;

	private ViewGroup mBackgroundView;
	private View mBackLayout;

	private ZoomAndCropImageView cropImageView;
	private View bubblePopup;
	StickerView stickerView;

	StickerEditController stickerManager;
	/**
	 * The listener is built with this activity and handed out through getStickerListener.
	 */
	private StickerSelectListener stickerListener = new StickerSelectListenerImpl(this);

	/**
	 * This flag makes the sticker load run only once, so returning from the sticker market does
	 * not add the saved stickers a second time.
	 */
	private boolean started = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the activity is already finishing after the base onCreate, setup and loading are
		// skipped.
		if (isFinishing()) {
			return;
		}

		// Views come first, because loadImageData writes into cropImageView and resizes
		// stickerView.
		setupViews();

		loadImageData();
	}

	@Override
	public void onBackPressed() {
		finishWithTransition();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		stickerView = null;
		if (stickerManager != null) {
			stickerManager.release();
		}

		if (cropImageView != null) {
			cropImageView.setImageBitmap(null);
		}
	}

	private void setupViews() {
		setContentView(R.layout.obrara_story_activity_edit_sticker);
		mBackgroundView = (ViewGroup) findViewById(R.id.bg_activity);
		setBackgroundImage(mBackgroundView);

		mBackLayout = findViewById(R.id.obrara_story_back_layout);
		mBackLayout.setOnClickListener(new StickerBackClickListener(this));

		cropImageView = (ZoomAndCropImageView) findViewById(R.id.crop_image_view);
		cropImageView.setImageRatio(0);
		cropImageView.setEnabled(false);

		stickerView = (StickerView) findViewById(R.id.sticker_view);
		stickerView.setCloseImage(R.drawable.btn_sticker_close_nor, R.drawable.btn_sticker_close_pre);
		stickerView.setScaleImage(R.drawable.btn_sticker_rotate_nor, R.drawable.btn_sticker_rotate_per);
		stickerView.setExtraButtonImage(null, null);
		stickerView.setCloseButtonLocation(0);
		stickerView.setScaleButtonLocation(3);
		stickerView.setStickerSelectionColorWithWidth(Color.WHITE, 5);
		// Text stickers are limited to 50 characters of input.
		stickerView.setTextStickerLimitLength(50);
		stickerView.setTextInputBorderColorWithWidth(Color.WHITE, 5);

		// limit min, max zoom
		float minScale = 0.2f;
		float maxScale = 5.0f;
		float defaultScale = 1.0f;
		stickerView.setStickerScale(minScale, maxScale);
		stickerView.setStickerDefaultScale(defaultScale);

		stickerManager = new StickerEditController();
		stickerManager.setup(this, mBackgroundView);

		stickerManager = new StickerEditController();
		stickerManager.setup(this, mBackgroundView);

		bubblePopup = findViewById(R.id.edit_sticker_bubble_popup);
		bubblePopup.setVisibility(View.GONE);
	}

	private void loadImageData() {
		intent = getIntent();
		if (intent != null) {
			imageDataList = (ArrayList<FaceInfo>) intent.getSerializableExtra("editImageData");
			// A missing or empty list shows a toast and closes the screen. The early return keeps
			// later code from indexing an empty list.
			if (imageDataList == null || imageDataList.isEmpty()) {
				Toast.makeText(self, "이미지 정보를 불러오지 못하였습니다.", Toast.LENGTH_SHORT).show();
				finishWithTransition();
				return;
			}
		} else {
			Toast.makeText(self, "이미지 정보를 불러오지 못하였습니다.", Toast.LENGTH_SHORT).show();
			finishWithTransition();
			return;
		}

		FaceInfo imageData = imageDataList.get(0);
		// Only the first FaceInfo supplies the photo, and it needs a non-empty imagePath.
		if (imageData == null || ThumbnailConfig.isNullOrEmpty(imageData.imagePath)) {
			Toast.makeText(self, "이미지 정보를 불러오지 못하였습니다.", Toast.LENGTH_SHORT).show();
			finishWithTransition();
			return;
		}

		Rect startViewPort = intent.getParcelableExtra("startViewPort");
		try {
			Bitmap bitmap = BitmapLoader.loadBitmap(imageData.imagePath, 640, Bitmap.Config.ARGB_8888);
			// apply the stored orientation before cropping
			String orientation = imageData.orientation;
			// Only the exact strings "90", "180" and "270" trigger a rotation. For example, "270"
			// is parsed to 270 and the bitmap is rotated by 270 degrees. Any other value leaves
			// the bitmap as loaded.
			if (bitmap != null && ("90".equals(orientation) || "180".equals(orientation) || "270".equals(orientation))) {
				int degrees = ThumbnailConfig.isNullOrEmpty(orientation) ? 0 : Integer.valueOf(orientation).intValue();
				bitmap = ImageRotator.rotate(bitmap, degrees, Bitmap.Config.ARGB_8888);
			}
	        // right and bottom hold the crop's width and height (EditStoryImageActivity.getViewPortRect);
	        // the collage sends no viewport, and its first photo shows whole.
	        Bitmap newBitmap = startViewPort == null ? bitmap : Bitmap.createBitmap(bitmap, startViewPort.left, startViewPort.top, startViewPort.right, startViewPort.bottom);
	        // Right after this, the sticker view's height is set to the screen width times the
	        // bitmap's height over its width. For example, a 1080-pixel-wide screen and a 640×480
	        // bitmap give 1080 × 480 / 640 = 810.
	        cropImageView.setImageBitmap(newBitmap);
	        // The sticker view lies on the photo, as the photo editor's on its start crop, so a
	        // sticker's position is the photo's.
	        stickerView.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels * newBitmap.getHeight() / newBitmap.getWidth();
		} catch (IOException e) {
			// On a load failure, the error is only printed and the screen stays open with an empty
			// image view.
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// stickers are placed once, after the sticker view has a size
		if (started == false) {
			started = true;
			// The loading indicator is shown here, before the load task is posted.
			showLoading();
			// Stickers are added on the main thread once the sticker view is laid out, as adding
			// changes the view and drawing reads it.
			stickerView.post(new StickerLoadTask());
		}
	}

	public void onBackBtnClicked(View v) {
		finishWithTransition();
	}

	public void stickerBubbleCloseClicked(View v) {
		bubblePopup.setVisibility(View.GONE);
	}

	public void onCompleteButtonClicked(View v) {
		/** synchronize sticker, image view data */
		for (FaceInfo faceData : imageDataList) {
			if (faceData == null || faceData.editInfo == null) {
				continue;
			}
			// Each FaceInfo that has editInfo receives the controller's sticker list. Its items
			// are then updated from the view by index i, so item i must match the view's sticker
			// i.
			faceData.editInfo.stickers = stickerManager.getStickers();
			if (faceData.editInfo.stickers == null) {
				continue;
			}
			for(int i = 0; i < faceData.editInfo.stickers.size(); i++){
				StickerItem stickerItem = faceData.editInfo.stickers.get(i);
				if(stickerItem == null) continue;
				stickerItem.rotation = (int) stickerView.getStickerRotation(i);
				stickerItem.scale = stickerView.getStickerScale(i);
				stickerItem.position.x = stickerView.getStickerX(i);
				stickerItem.position.y = stickerView.getStickerY(i);

				// For text stickers, the image path is cleared. Text attributes and the on-screen
				// rect size are copied from the view.
				if (stickerItem.isTextSticker() || stickerView.getTextStickerKey(i) != null) {
					stickerItem.path = "";
					stickerItem.key = stickerView.getTextStickerKey(i);
					stickerItem.textColor = stickerView.getTextStickerTextColor(i);
					stickerItem.textBorderColor = stickerView.getTextStickerTextBorderColor(i);
					stickerItem.textWidth = stickerView.getTextStickerTextWidth(i);
					stickerItem.textBorderWidth = stickerView.getTextStickerTextBorderWidth(i);
					stickerItem.setTextValue(stickerView.getTextStickerText(i));
					// The size comes from the view's on-screen rect for the sticker, not from the
					// saved item.
					stickerItem.width = stickerView.getStickerRects().get(i).width();
					stickerItem.height = stickerView.getStickerRects().get(i).height();
				}
			}
		}
		Toast.makeText(getApplicationContext(), getString(R.string.sticker_complete_msg), Toast.LENGTH_SHORT).show();
		// The edited list goes back on the launching intent, so the caller's other extras return
		// unchanged.
		intent.putExtra("editImageData", imageDataList);

		setResult(RESULT_OK, intent);
		finishWithTransition();
	}

	public void onSlideBarButtonClicked(View v) {
		final View stickerMarketButton = findViewById(R.id.sticker_market_btn);
		final View bottomLayout = findViewById(R.id.edit_sticker_bottom_menu_layout);
		// A view whose tag is anything other than "open", including null, takes the else branch.
		// That branch moves the layout to its top and sets the tag to "open".
		if ("open".equals(v.getTag())) {
			v.setTag("close");
			ImageView button = (ImageView) v;
			button.setImageResource(R.drawable.obrara_story_edit_sticker_slidebar_up);

			int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
			// The layout's y becomes its bottom minus the market button's height and a 10 dp
			// margin. For example, at density 3 the margin is 30 px, so bottom 1920 and a 150 px
			// button give y = 1740.
			ObjectAnimator slideAnimation = ObjectAnimator.ofFloat(bottomLayout, "y", bottomLayout.getBottom() - (stickerMarketButton.getHeight() + margin));
			AnimatorSet animationSet = new AnimatorSet();
			animationSet.playTogether(slideAnimation);
			animationSet.start();
		} else {
			v.setTag("open");
			ImageView button = (ImageView) v;
			button.setImageResource(R.drawable.obrara_story_edit_sticker_slidebar_down);

			ObjectAnimator slideAnimation = ObjectAnimator.ofFloat(bottomLayout, "y", bottomLayout.getTop());
			AnimatorSet animationSet = new AnimatorSet();
			animationSet.playTogether(slideAnimation);
			animationSet.start();
		}
	}

	public void onStickerMarketButtonClicked(View v) {
		Intent intent = new Intent(this, StickerMarketActivity.class);
		// Request code 1 is matched by case 1 in onActivityResult.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			final boolean isDownloadSticker;
			// A null result intent counts as no downloaded sticker, and the controller is still
			// refreshed.
			isDownloadSticker = (data == null ? false : data.getBooleanExtra("IsDownloadSticker", false));
			stickerManager.refresh(isDownloadSticker);
			break;
		}
	}

	/**
	 * Runs on the UI thread, posted to the sticker view, so the loading-indicator and redraw work
	 * that it hands to runOnUiThread runs at once.
	 */
	class StickerLoadTask extends PriorityTask {
		final EditStoryStickerActivity activity = EditStoryStickerActivity.this;
		public StickerLoadTask() {
			super(-1);
		}

		@Override
		public void run() {
			// Without image data, the failure runnable is queued and no stickers are added.
			if(imageDataList == null || imageDataList.isEmpty()) {
				runOnUiThread(new StickerLoadFailedRunnable(this));
				return;
			}

			// wait for the sticker view layout without blocking the thread that performs it
			if (stickerView.getWidth() == 0 || stickerView.getHeight() == 0) {
				stickerView.post(this);
				return;
			}
			
			FaceInfo imageData = imageDataList.get(0);
			// The controller loads the stickers from the first FaceInfo before the view adds them,
			// so both sides see the same list order.
			stickerManager.loadStickers(imageData);

			if(imageData.editInfo == null || imageData.editInfo.stickers == null || imageData.editInfo.stickers.isEmpty()) {
				runOnUiThread(new StickerHideLoadingRunnable(this));
			} else {
				for(int i = 0; i < imageData.editInfo.stickers.size(); i ++) {
					// wait until the sticker view has been laid out
					if(stickerView.getWidth() == 0 || stickerView.getHeight() == 0) {
						// Stepping i back retries the same sticker. The loop waits until the view
						// has a nonzero size, reading it anew each time.
						SystemClock.sleep(10);
						i --;
						continue;
					}

					StickerItem stickerItem = imageData.editInfo.stickers.get(i);
					// Text stickers are added with their text as the key. The returned index then
					// receives the rotation, scale, position, text colors, widths, style and, when
					// fontPath is non-empty, a typeface loaded from that file.
					if (stickerItem.isTextSticker()) {
						String key = stickerItem.text;
						int data = stickerView.addTextSticker(key);
						stickerView.setFrameImageBaseRotation(data, stickerItem.rotation);
						stickerView.setFrameImageBaseScale(data, stickerItem.scale);
						stickerView.setStickerPosition(data, stickerItem.position.x, stickerItem.position.y);

						stickerView.setTextStickerTextColor(data, stickerItem.textColor);
						stickerView.setTextStickerTextBorderColor(data, stickerItem.textBorderColor);
						stickerView.setTextStickerTextWidth(data, stickerItem.textWidth);
						stickerView.setTextStickerTextBorderWidth(data, stickerItem.textBorderWidth);

						stickerView.setTextStickerTextStyle(data, stickerItem.getTextStyle());

						String fontName = stickerItem.fontPath;
						if (!TextUtils.isEmpty(fontName)) {
							Typeface tf = Typeface.createFromFile(fontName);
							stickerView.setTextStickerTypeface(data, tf);
						}

					} else if (stickerItem.framePaths != null && !stickerItem.framePaths.isEmpty()) {
						// The array has one slot per frame path, and missing files leave a null
						// slot in the array passed to the animated sticker.
						Bitmap bitmaps[] = new Bitmap[stickerItem.framePaths.size()];
						for (int num = 0; num < stickerItem.framePaths.size(); num++) {
							if(new File(stickerItem.framePaths.get(num)).exists()){
								Bitmap bitmap = BitmapFactory.decodeFile(stickerItem.framePaths.get(num));
								bitmaps[num] = bitmap;
							} else {
								Logger.debug("tagtag", "not sticker file");
							}
						}
						if(bitmaps.length > 0){
							int data = stickerView.addAnimatedSticker(bitmaps, StickerEditController.FRAME_DURATION);
							stickerView.setFrameImageBaseRotation(data, stickerItem.rotation);
							stickerView.setFrameImageBaseScale(data, stickerItem.scale);
							stickerView.setStickerPosition(data, stickerItem.position.x, stickerItem.position.y);

						}
					} else {
						String stickerPath = stickerItem.path;
						// A path is split on dots. A name with no dot, such as "star", is looked
						// up as a drawable resource in this package. A path such as "/x/star.png"
						// gives two parts and is decoded from the file if that file exists.
						String stickerFileList[] = stickerPath.split("\\.");
						Bitmap bitmap = null;
						
						if(stickerFileList.length == 1){

							int resId = getResources().getIdentifier(stickerFileList[0], "drawable", getPackageName());
							Logger.debug("stickerEdit", "resId : " + resId);

							bitmap = BitmapFactory.decodeResource(getResources(), resId);
						}else {
							if(new File(stickerPath).exists()){
								bitmap = BitmapFactory.decodeFile(stickerPath);
							} else {
								Logger.debug("tagtag", "not sticker file");
							}
							
						}

						// If no bitmap could be decoded, the sticker is skipped and not added to
						// the view.
						if (bitmap != null) {
							int data = stickerView.addSticker(bitmap);
							stickerView.setFrameImageBaseRotation(data, stickerItem.rotation);
							stickerView.setFrameImageBaseScale(data, stickerItem.scale);
							stickerView.setStickerPosition(data, stickerItem.position.x, stickerItem.position.y);
		                }
					}
				}

				runOnUiThread(new StickerInvalidateRunnable(this));
			}
		}
	}

	public StickerSelectListener getStickerListener() {
		return stickerListener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch the activity does not consume collapses the slide bar and clears the sticker
		// selection.
		boolean status = super.onTouchEvent(event);
		if(!status){
			closeSlideBar();
			stickerView.clearSelection();
		}
		return status;
	}
	
	public boolean onTouch(MotionEvent event) {
		// The event is shifted into the sticker view's coordinates by subtracting the parent's x
		// and the view's y plus the title height. For example, (300, 500) with parent x 0, view y
		// 100 and a title 150 high becomes (300, 250).
		event.setLocation(event.getX() - ((View)stickerView.getParent()).getX(), event.getY() - (stickerView.getY() + findViewById(R.id.layout_title).getHeight()));
		
		boolean status = stickerView.onTouchEvent(event);
		if(!status){
			closeSlideBar();
			stickerView.clearSelection();
		}
		return status;
	}
	
	public void closeSlideBar(){
		View slideButton = findViewById(R.id.edit_sticker_slidebar);
		if("open".equals(slideButton.getTag())){
			// With the tag "open", the slide bar method takes its collapse branch, so this only
			// ever closes the bar.
			onSlideBarButtonClicked(slideButton);
		}
	}
	public StickerEditController getStickerController() {
		return stickerManager;
	}
}
