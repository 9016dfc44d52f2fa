/*
 * Lets the user place and style text stickers over a photo, and returns the edited sticker data to
 * the caller. onCreate builds the views and loadEditData shows the first FaceInfo's image from the
 * "editImageData" extra, cropped to the "startViewPort" extra when one is given. On the first
 * onResume, StickerLoadTask re-adds that FaceInfo's stored stickers to the StickerView.
 * stickerItems is kept index-aligned with the view's stickers: applyStickerText appends to both,
 * and onCompleteButtonClicked copies each sticker's state back by index before returning
 * RESULT_OK. The slide-bar button's tag, "open" or "close", holds the menu state that expandMenu,
 * collapseMenu and onBackPressed read.
 */
package com.priralio.pluscamera.story.edit;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.obrara.imageanalysis.ThumbnailConfig;
import com.obrara.imageanalysis.sticker.model.StickerItem;
import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.imageanalysis.util.BitmapRotator;
import com.obrara.imageframework.sticker.StickerView;
import com.obrara.imageframework.util.BitmapLoader;
import com.obrara.precondition.Logger;
import com.obrara.imageframework.util.thread.Task;
import com.obrara.imageframework.view.ZoomAndCropImageView;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.story.edit.sticker.StickerEditController;
import com.priralio.pluscamera.story.edit.text.EditTextDialogFragment;
import com.priralio.pluscamera.story.edit.text.FontListAdapter;
import com.priralio.pluscamera.story.views.TextColorItemMaskImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class EditStoryTextActivity extends KiwiBaseActivity {

	/**
	 * background
	 */
	private ZoomAndCropImageView cropImageView;
	private ViewGroup bgLayout;
	private View backLayout;

	/**
	 * sticker & data
	 */
	StickerView stickerView;
	public ArrayList<StickerItem> stickerItems;
	private ArrayList<FaceInfo> stickerData;
	private Intent intent;

	/**
	 * input view
	 */
	View colorLayout;
	ListView fontListView;
	FontListAdapter fontAdapter;
	private View inputLayout;
	private EditText inputEditText;
	SeekBar fillSeekBar;
	SeekBar strokeSeekBar;
	/**
	 * Pixels per unit of border width. onCreate sets it to 2 dp in pixels, so at density 3 it is
	 * 6, and a stroke seek bar at 50 gives a border of 50 * 6 / 10 = 30 px.
	 */
	float strokeUnit = 1;

	EditTextDialogFragment textFragment;

	/**
	 * Keeps the input-focus post and the sticker load to the first onResume, so returning from the
	 * background does not add the stored stickers a second time.
	 */
	private boolean firstResume = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// When the base-class flag is set, the activity closes before any view exists. onDestroy
		// checks the same flag, so it does not touch the views that were never created.
		if (super.getMoveToIndexActivity()) {
			finish();
			return;
		}

		strokeUnit = (float) 2 * getResources().getDisplayMetrics().density;

		// initViews must run before loadEditData, because loadEditData writes into cropImageView
		// and stickerView.
		if (!isFinishing()) {
			initViews();
			loadEditData();
		}

		// Runs even when loadEditData has started finishing the activity. With no sticker
		// selected, the fragment opens with null text.
		showTextFragment();
	}

	@Override
	public void onBackPressed() {
		View slideBtn = findViewById(R.id.edit_sticker_slidebar);
		// A first back press while the tag is not "close" goes through expandMenu, which slides
		// the menu down and sets the tag to "close". Only the next back press leaves the activity.
		if ("close".equals(slideBtn.getTag())) {
			EditStoryTextActivity.this.finishWithTransition();
		} else {
			expandMenu();
		}
	}

	/**
	 * Initialization
	 */
	private void initViews() {
		setContentView(R.layout.obrara_story_activity_edit_text);

		bgLayout = (ViewGroup) findViewById(R.id.bg_activity);
		setBackgroundImage(bgLayout);

		backLayout = findViewById(R.id.obrara_story_back_layout);
		backLayout.setOnClickListener(new TextBackClickListener(this));

		cropImageView = (ZoomAndCropImageView) findViewById(R.id.crop_image_view);
		cropImageView.setImageRatio(0);
		cropImageView.setEnabled(false); // prevent event

		stickerView = (StickerView) findViewById(R.id.sticker_view);
		stickerView.setOnStickerListener(stickerListener);
		stickerView.setCloseButtonLocation(0);
		stickerView.setScaleButtonLocation(3);
		stickerView.setButtonBitmaps(null, null);

		stickerView.setCloseImage(R.drawable.btn_sticker_close_nor, R.drawable.btn_sticker_close_pre);
		stickerView.setScaleImage(R.drawable.btn_sticker_rotate_nor, R.drawable.btn_sticker_rotate_per);

		stickerView.setStickerSelectionColorWithWidth(Color.WHITE, 5);

		stickerView.setTextStickerLimitLength(50);
		stickerView.setTextInputBorderColorWithWidth(Color.WHITE, 5);
		stickerView.setStickerScale(0.2f, 3.3f);
		stickerView.setStickerDefaultScale(1.0f);

		fontListView = (ListView) findViewById(R.id.edit_text_font_list_view);
		fontAdapter = new FontListAdapter(this);
		fontListView.setAdapter(fontAdapter);
		fontListView.setOnItemClickListener(fontItemListener);
		fontListView.setVisibility(View.VISIBLE);

		colorLayout = findViewById(R.id.edit_text_color_layout);

		inputLayout = findViewById(R.id.edit_text_input_layout);
		inputLayout.setVisibility(View.GONE);

		inputEditText = (EditText) findViewById(R.id.edit_text_input_edit_text);
		inputEditText.addTextChangedListener(textWatcher);

		findViewById(R.id.edit_text_input_layout).setVisibility(View.GONE);
		findViewById(R.id.edit_text_menu_input).setOnClickListener(new TextInputButtonClickListener(this));
		findViewById(R.id.edit_text_menu_character).setOnClickListener(new TextCharacterButtonClickListener(this));
		findViewById(R.id.edit_text_menu_color).setOnClickListener(new TextColorButtonClickListener(this));
		findViewById(R.id.edit_sticker_slidebar).setOnClickListener(new TextSlideBarButtonClickListener(this));

		// Both seek bars use the same child id inside different parent containers, so each must be
		// looked up through its own parent.
		fillSeekBar = (SeekBar) findViewById(R.id.edit_text_menu_fill_type).findViewById(R.id.text_width_seek_bar);
		fillSeekBar.setOnSeekBarChangeListener(new TextSizeSeekBarListener(this));
		strokeSeekBar = (SeekBar) findViewById(R.id.edit_text_menu_stroke_type).findViewById(R.id.text_width_seek_bar);
		strokeSeekBar.setOnSeekBarChangeListener(new StrokeSizeSeekBarListener(this));

		((ImageView) findViewById(R.id.edit_text_menu_stroke_type).findViewById(R.id.text_width_min_image_view)).setImageResource(R.drawable.img_text_05);
		((ImageView) findViewById(R.id.edit_text_menu_stroke_type).findViewById(R.id.text_width_max_image_view)).setImageResource(R.drawable.img_text_06);
	}

	/**
	 * Each failure path below ends with finishWithTransition: no intent, an empty FaceInfo list, a
	 * missing image path, or an IOException. Only the first FaceInfo's image is shown.
	 */
	private void loadEditData() {
		intent = getIntent();

		if (intent != null) {
			stickerData = (ArrayList<FaceInfo>) intent.getSerializableExtra("editImageData");

			if (stickerData != null && !stickerData.isEmpty()) {
				FaceInfo faceInfo = stickerData.get(0);
				if (faceInfo != null && !ThumbnailConfig.isNullOrEmpty(faceInfo.imagePath)) {
					Rect rect = intent.getParcelableExtra("startViewPort");
					try {
						Bitmap bitmap = BitmapLoader.loadBitmap(faceInfo.imagePath, 640, Bitmap.Config.ARGB_8888);
						// Only the strings "90", "180" and "270" lead to a rotation, so "270"
						// rotates by 270 degrees. Any other orientation, including null or "0",
						// keeps the bitmap as decoded.
						if (("90".equals(faceInfo.orientation) || "180".equals(faceInfo.orientation) || "270".equals(faceInfo.orientation)) && bitmap != null) {
							int degree = ThumbnailConfig.isNullOrEmpty(faceInfo.orientation) ? 0 : Integer.valueOf(faceInfo.orientation);
							bitmap = BitmapRotator.rotate(bitmap, degree, Bitmap.Config.ARGB_8888);
						}
						// createBitmap takes width and height as its last two arguments, so the
						// viewport must hold the crop size in right and bottom. The crop must fit
						// inside the bitmap, or createBitmap throws IllegalArgumentException. The
						// collage sends no viewport, and its first photo shows whole.
						bitmap = rect == null ? bitmap : Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.right, rect.bottom);
						// Right after this, the sticker view height is set to screen width ×
						// bitmap height / bitmap width. For example, a 1080 px wide screen and a
						// 640×480 bitmap give 810 px.
						cropImageView.setImageBitmap(bitmap);
						// The sticker view lies on the photo, as the photo editor's on its start crop,
						// so a sticker's position is the photo's.
						stickerView.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels * bitmap.getHeight() / bitmap.getWidth();
					} catch (IOException e) {
						e.printStackTrace();
						EditStoryTextActivity.this.finishWithTransition();
					}
				} else {
					EditStoryTextActivity.this.finishWithTransition();
				}
			} else {
				// Shown only when the extra is missing or empty, before the activity closes.
				Toast.makeText(self, "이미지 정보를 불러오지 못하였습니다.", Toast.LENGTH_SHORT).show();
				EditStoryTextActivity.this.finishWithTransition();
			}
		} else {
			EditStoryTextActivity.this.finishWithTransition();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (firstResume) {
			firstResume = false;
			// load sticker
			findViewById(R.id.edit_text_menu_input).postDelayed(new TextInputFocusRunnable(this), 100);
			// StickerLoadTask ends each of its paths, other than re-posting itself, by posting one
			// runnable to the UI thread: load failed, hide loading, or invalidate.
			showLoading();
			// Stickers are added on the main thread once the sticker view is laid out: adding
			// selects a sticker, and the selection listener touches views.
			stickerView.post(new StickerLoadTask());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// If the flag was set, onCreate returned before initViews, so the views here were never
		// created.
		if (!super.getMoveToIndexActivity()) {
			// release bitmap
			if (inputEditText != null) {
				inputEditText.setVisibility(View.GONE);
			}
			if (inputEditText != null) {
				cropImageView.setImageBitmap(null);
			}
			stickerView.removeAllStickers();
			stickerView.release();
		}
	}

	/**
	 * Common method
	 */
	private void showTextFragment() {
		// An index of -1 means no sticker is selected, so the fragment starts empty and its text
		// becomes a new sticker. Otherwise the selected sticker's text is passed in for editing.
		String selectedText = stickerView.getSelectedStickerIndex() == -1? null : stickerView.getStickerText(stickerView.getSelectedStickerIndex());
		textFragment = EditTextDialogFragment.newInstance(selectedText);
		textFragment.show(getFragmentManager(), "EditTextFragment");
	}

	/**
	 * When updateSelectedStickerText succeeds, the text is mirrored into stickerItems at the
	 * selected index. Otherwise a new item and a new text sticker are added together, so item i
	 * keeps matching sticker i. A new item copies its view size from the first item, or from the
	 * current sticker view when the list is empty. While stickerItems is still null, nothing is
	 * added.
	 */
	public void applyStickerText(String text) {
		StickerItem stickerItem = null;
		if (stickerView.updateSelectedStickerText(text)) {
			// set
			int selectdIndex = stickerView.getSelectedStickerIndex();
			stickerItems.get(selectdIndex).text = text;
		} else {
			// add
			stickerItem = new StickerItem();
			
			stickerItem.text = text;

			if (stickerItems != null) {
				if (stickerItems.size() != 0) {
					stickerItem.viewHeight = stickerItems.get(0).viewHeight;
					stickerItem.viewWidth = stickerItems.get(0).viewWidth;
				} else {
					stickerItem.viewHeight = stickerView.getHeight();
					stickerItem.viewWidth = stickerView.getWidth();
				}
				stickerItems.add(stickerItem);
				stickerView.addTextSticker(text);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that the activity's default handling leaves unhandled counts as a tap outside:
		// the menu slides down and the sticker selection is dropped.
		boolean handle = super.onTouchEvent(event);

		if (!handle) {
			expandMenu();
			stickerView.clearSelection();
		}

		return handle;
	}

	/**
	 * Shifts the event in place into sticker-view coordinates: x minus the parent's x, and y minus
	 * the view's y plus the title bar height. For example, a touch at y=500 with the view at y=100
	 * and a 150 px title gives 250.
	 */
	public boolean onTouch(MotionEvent event) {
		event.setLocation(
				event.getX() - ((View) stickerView.getParent()).getX(), 
				event.getY() - (stickerView.getY() + findViewById(R.id.layout_title).getHeight()));
		boolean handle = stickerView.onTouchEvent(event);
		if (!handle) {
			expandMenu();
			stickerView.clearSelection();
		}
		return handle;
	}

	/**
	 * Button Click Listener
	 */
	public void onBackBtnClicked(View v) {
		EditStoryTextActivity.this.finishWithTransition();
	}

	/**
	 * The same stickerItems list object is assigned to every FaceInfo with editInfo. Each item i
	 * is then filled from sticker i in the view: rotation, scale and position, plus text, colors,
	 * widths, style and bounds for text stickers.
	 */
	public void onCompleteButtonClicked(View v) {
		StickerItem editData;
		
		// save sticker data
		for (FaceInfo faceInfo : stickerData) {
			if (faceInfo != null && faceInfo.editInfo != null) {
				// set sticker data
				faceInfo.editInfo.stickers = stickerItems;
					
				// save sticker effect feature
				if (faceInfo.editInfo.stickers != null) {
					for (int i = 0; i < faceInfo.editInfo.stickers.size(); i++) {
						editData = faceInfo.editInfo.stickers.get(i);
						if (editData != null) {
							editData.rotation = (int) stickerView.getStickerRotation(i);
							editData.scale= stickerView.getStickerScale(i);
							editData.position.x = stickerView.getStickerX(i);
							editData.position.y = stickerView.getStickerY(i);
								 
							if (editData.isTextSticker() || stickerView.getStickerText(i) != null) {
								// The image path is emptied whenever the entry carries text, so
								// only the text fields describe it.
								editData.path = "";
								editData.text = stickerView.getStickerText(i);
								editData.textColor = stickerView.getTextStickerTextColor(i);
								editData.borderColor = stickerView.getTextStickerTextBorderColor(i);
								editData.textWidth = stickerView.getTextStickerTextWidth(i);
								editData.borderWidth = stickerView.getTextStickerTextBorderWidth(i);
								editData.setTextStyle(stickerView.getTextStickerStyle(i));
								editData.width = stickerView.getStickerBounds().get(i).width();
								editData.height = stickerView.getStickerBounds().get(i).height();
							}
						}
					}
				}
			}
		}

		// remove blank text
		for (FaceInfo data : stickerData) {
			if (data == null || data.editInfo == null || data.editInfo.stickers == null) {
				continue;
			}
			// Because each FaceInfo shares one list, the first pass removes the blank text
			// stickers and later passes find none. After a removal, i steps back so the element
			// that moved into slot i is checked too. For example, [blank, blank, image] is reduced
			// to [image].
			for (int i = 0; i < data.editInfo.stickers.size(); i++) {
				editData = data.editInfo.stickers.get(i);
				if (editData.isTextSticker() && (editData.text == null || editData.text.isEmpty())) {
					data.editInfo.stickers.remove(i);
					i--;
				}
			}
		}
		
		Toast.makeText(getApplicationContext(), getString(R.string.text_sticker_complete_msg), Toast.LENGTH_SHORT).show();
		
		// The incoming intent is reused as the result, carrying the updated FaceInfo list.
		intent.putExtra("editImageData", stickerData);
		setResult(RESULT_OK, intent);
		EditStoryTextActivity.this.finishWithTransition();
	}

	/**
	 * Listener 
	 */
	private StickerView.OnStickerListener stickerListener = new TextStickerListener(this);

	/**
	 * Input button event
	 */
	public void onInputButtonClicked(View v) {
		expandMenu();
		findViewById(R.id.edit_text_menu_input).setSelected(true);
		showTextFragment();
	}
	/**
	 * Hides the soft keyboard for inputEditText's window and deselects the input menu button.
	 */
	public void clearKeepScreenOn() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
		findViewById(R.id.edit_text_menu_input).setSelected(false);
	}

	private TextWatcher textWatcher = new TextInputWatcher(this);

	/**
	 * Character button event
	 */

	public void setKeepScreenOn() {
		fontListView.setVisibility(View.GONE);
		findViewById(R.id.edit_text_menu_character).setSelected(false);
	}

	private AdapterView.OnItemClickListener fontItemListener = new FontItemClickListener(this);

	/**
	 * Color button event
	 */
	public void onTextColorButtonClicked(View v) {
		// Tells the palettes apart by the id of the button's great-grandparent. The fill palette
		// sets the text color; any other palette sets the border color and a border width taken
		// from the stroke seek bar.
		if (((ViewGroup) v.getParent().getParent().getParent()).getId() == R.id.edit_text_color_fill_layout) {
			stickerView.setTextStickerTextColor(((TextColorItemMaskImageView) v).getTextColor());
		} else {
			stickerView.setTextStickerTextBorderColor(((TextColorItemMaskImageView) v).getTextColor());
			stickerView.setTextStickerTextBorderWidth(strokeSeekBar.getProgress() * strokeUnit / 10);
		}
	}

	public void hideColorList() {
		colorLayout.setVisibility(View.GONE);
		findViewById(R.id.edit_text_menu_color).setSelected(false);
	}

	/**
	 * The font and color panels shut each other: each click hides the keyboard and the other
	 * panel, then slides the menu through collapseMenu.
	 */
	public void onCharacterButtonClicked(View v) {
		clearKeepScreenOn();
		hideColorList();
		collapseMenu();
		findViewById(R.id.edit_text_menu_character).setSelected(true);
		fontListView.setVisibility(View.VISIBLE);
	}

	public void onColorButtonClicked(View v) {
		clearKeepScreenOn();
		setKeepScreenOn();
		collapseMenu();
		findViewById(R.id.edit_text_menu_color).setSelected(true);
		colorLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Menu button event
	 */
	public void onEditTextInputButtonClicked(View v) {
		stickerView.clearSelection();
	}

	/**
	 * Toggles only when the tag is "open", which slides the menu down and sets "close".
	 */
	public void expandMenu() {
		View slideBtn = findViewById(R.id.edit_sticker_slidebar);
		if ("open".equals(slideBtn.getTag())) {
			onSlideBarButtonClicked(slideBtn);
		}
	}

	/**
	 * Toggles only when the tag is "close", which slides the menu back to its top and sets "open".
	 */
	public void collapseMenu() {
		View slideBtn = findViewById(R.id.edit_sticker_slidebar);
		if ("close".equals(slideBtn.getTag())) {
			onSlideBarButtonClicked(slideBtn);
		}
	}

	/**
	 * Animates the menu's y: to its bottom minus the button height when closing, and back to its
	 * layout top when opening. While the input button is selected, opening is replaced by a click
	 * on that button, and the tag stays "close".
	 */
	public void onSlideBarButtonClicked(View v) {
		View menuLayout = findViewById(R.id.edit_text_menu_layout);
		if ("open".equals(v.getTag())) {
			v.setTag("close");
			((ImageView) v).setImageResource(R.drawable.obrara_story_edit_sticker_slidebar_up);
			ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(menuLayout, "y", 
					menuLayout.getBottom() - v.getHeight());
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(slideAnimator);
			animatorSet.start();
		} else {
			if (findViewById(R.id.edit_text_menu_input).isSelected()) {
				findViewById(R.id.edit_text_menu_input).performClick();
			} else {
				v.setTag("open");
				((ImageView) v).setImageResource(R.drawable.obrara_story_edit_sticker_slidebar_down);
				ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(menuLayout, "y", 
						menuLayout.getTop());
				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.playTogether(slideAnimator);
				animatorSet.start();
			}
		}
	}

	/**
	 * Task
	 */
	public void loadStickerItems(FaceInfo detector) {
		// After this, stickerItems is the FaceInfo's own list when one exists, so later edits go
		// straight into it.
		if (stickerItems != null) stickerItems.clear();

		if (detector == null || detector.editInfo == null || detector.editInfo.stickers == null) {
			stickerItems = new ArrayList<StickerItem>();
		} else {
			// load sticker info
			stickerItems = detector.editInfo.stickers;
		}
	}

	/**
	 * Posted to stickerView, so it runs on the main thread. While the view has no size yet, it
	 * re-posts itself and returns.
	 */
	class StickerLoadTask extends Task {
		final EditStoryTextActivity activity = EditStoryTextActivity.this;
		public StickerLoadTask() {
			super(-1);
		}

		@Override
		public void run() {
			if (stickerData == null || stickerData.isEmpty()) {
				runOnUiThread(new TextLoadFailedRunnable(this));
				return;
			} 
			
			// wait for the sticker view layout without blocking the thread that performs it
			if (stickerView.getWidth() == 0 || stickerView.getHeight() == 0) {
				stickerView.post(this);
				return;
			}

			// Only the first FaceInfo's stored stickers are loaded.
			FaceInfo faceInfo = stickerData.get(0);

			loadStickerItems(faceInfo);

			if (faceInfo.editInfo == null || faceInfo.editInfo.stickers == null || faceInfo.editInfo.stickers.isEmpty()) {
				runOnUiThread(new TextHideLoadingRunnable(this));
				return;
			}

			int index;
			// The stored stickers are added unheard and left unselected: the selection listener
			// reorders stickerItems, the list being added, and a typed text is a new sticker.
			stickerView.setOnStickerListener(null);

			// add sticker
			for (int i = 0; i < faceInfo.editInfo.stickers.size(); i++) {
				// retry the same item until the sticker view has been laid out, reading its size anew
				if (stickerView.getWidth() == 0 || stickerView.getHeight() == 0) {
					SystemClock.sleep(10);
					i--;
					continue;
				}

				StickerItem editData = faceInfo.editInfo.stickers.get(i);
				// The kind is chosen in order: a text sticker first, then an animated sticker when
				// framePaths is non-empty, and otherwise a single image from path.
				if (editData.isTextSticker()) {
					// add text sticker
					String text = editData.text;
					index = stickerView.addTextSticker(text);
					stickerView.setFrameImageBaseRotation(index, editData.rotation);
					stickerView.setFrameImageBaseScale(index, editData.scale);
					stickerView.setStickerPosition(index, editData.position.x, editData.position.y);
					stickerView.setTextStickerTextColor(index, editData.textColor);
					stickerView.setTextStickerTextBorderColor(index, editData.borderColor);
					stickerView.setTextStickerTextWidth(index, editData.textWidth);
					stickerView.setTextStickerTextBorderWidth(index, editData.borderWidth);
					stickerView.setTextStickerStyle(index, editData.getTextStyle());
					String fontPath = editData.fontPath;
					if (!TextUtils.isEmpty(fontPath)) {
						Typeface font = Typeface.createFromFile(fontPath);
						stickerView.setTextStickerTypeface(index, font);
					}
				} else if (editData.framePaths != null && !editData.framePaths.isEmpty()) {
					// add animate sticker
					Bitmap[] frameImages = new Bitmap[editData.framePaths.size()];
					for (int j = 0; j < editData.framePaths.size(); j++) {
						File file = new File(editData.framePaths.get(j));
						// A missing frame file leaves a null slot in frameImages at that position.
						if (file.exists()) {
							frameImages[j] = BitmapFactory.decodeFile(editData.framePaths.get(j));
						} else {
							Logger.log("tagtag", "not sticker file");
						}
					}

					if (frameImages.length > 0) {
						index = stickerView.addAnimatedSticker(frameImages, StickerEditController.FRAME_DURATION);
						stickerView.setFrameImageBaseRotation(index, editData.rotation);
						stickerView.setFrameImageBaseScale(index, editData.scale);
						stickerView.setStickerPosition(index, editData.position.x, editData.position.y);
					}
				} else {
					// add single sticker
					String filePath = editData.path;
					Bitmap bitmap = null;
					// A path with no dot is taken as a drawable resource name, for example
					// "heart". A path such as "dir/heart.png" is decoded from a file.
					String[] split = filePath.split("\\.");

					if (split.length == 1) {
						int resourceId = getResources().getIdentifier(split[0], "drawable", getPackageName());
						Logger.log("stickerEdit", "resId : " + resourceId);

						bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
					} else {
						File file = new File(filePath);
						if (file.exists()) {
							bitmap = BitmapFactory.decodeFile(filePath);
						} else {
							Logger.log("tagtag", "not sticker file");
						}
					}

					if (bitmap != null) {
						index = stickerView.addSticker(bitmap);
						stickerView.setFrameImageBaseRotation(index, editData.rotation);
						stickerView.setFrameImageBaseScale(index, editData.scale);
						stickerView.setStickerPosition(index, editData.position.x, editData.position.y);
					}
				}
			}
			// Selection is cleared and the listener restored only after every stored sticker has
			// been added.
			stickerView.clearSelection();
			stickerView.setOnStickerListener(stickerListener);

			runOnUiThread(new TextInvalidateRunnable(this));
		}
	}

}
