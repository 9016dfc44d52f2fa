/*
 * Lets the user add and style text stickers over the bitmap in BitmapCache, and draws them into
 * that bitmap on completion. onCreate finishes when no bitmap is cached. Otherwise it builds the
 * views and opens an EditTextDialogFragment straight away. A bottom menu slides between "open" and
 * "close" states stored as the slide bar view's tag. The character and color buttons each hide the
 * keyboard and the other panel before showing their own. The selection callback keeps the dialog
 * text, the menu and the fill/stroke seek bars in step with the selected sticker.
 */
package com.priralio.pluscamera.obrara.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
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

import com.obrara.imageframework.sticker.StickerView;
import com.obrara.imageframework.view.ZoomAndCropImageView;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.adapter.FontListAdapter;
import com.priralio.pluscamera.obrara.storage.BitmapCache;
import com.priralio.pluscamera.obrara.views.TextColorItemMaskImageView;

public class EditTextActivity extends KiwiBaseActivity implements AdapterView.OnItemClickListener, StickerView.OnStickerListener {
	// UI Views
	private ViewGroup backgroundLayout;
	private ZoomAndCropImageView cropImageView;	
	StickerView stickerView;
	private ListView fontListView;
	private FontListAdapter fontAdapter;
	private View slideBar;
	private View menuLayout;
	private View colorLayout;
	private View inputLayout;
	private EditText inputEditText;
	SeekBar fillSeekBar;
	SeekBar strokeSeekBar;
	private EditTextDialogFragment textInputDialog;	
	
	/**
	 * Converts between stroke width and stroke seek-bar progress. It is set to density times 2 in
	 * onCreate, so a density of 3 gives 6.
	 */
	float scaleFactor = 1f;
	/**
	 * Ensures the delayed focus runnable is posted only on the first resume, not on every return
	 * to the activity.
	 */
	private boolean isFirstResume = true;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (BitmapCache.getInstance().getBitmap() == null) {
			finish();
		} else {	
			scaleFactor = getResources().getDisplayMetrics().density * 2.0f;
			
			if (isFinishing() == false) {
				setupViews();
			}
			
			// At start no sticker is selected, so the dialog opens with null text.
			showTextDialog();
		}
	}
	@Override
	public void onBackPressed() {
		// Back only leaves the screen when the menu is already closed. Otherwise the first press
		// just closes the menu.
		if ("close".equals(slideBar.getTag())) {
			finishWithTransition();
		} else {
			closeSlideBar();
		}
	}
	
	private void setupViews() {
		setContentView(R.layout.obrara_activity_edit_text);
		backgroundLayout = (ViewGroup) findViewById(R.id.bg_activity);
		setBackgroundImage(backgroundLayout);

		cropImageView = (ZoomAndCropImageView) findViewById(R.id.crop_image_view);
		cropImageView.setImageRatio(0);
		cropImageView.setEnabled(false);
		cropImageView.setImageBitmap(BitmapCache.getInstance().getBitmap());
		
		stickerView = (StickerView) findViewById(R.id.sticker_view);
		cropImageView.addOnLayoutChangeListener(new ImageAreaListener(cropImageView, stickerView));
		stickerView.setStickerListener(this);
		stickerView.setCloseButtonLocation(0);
		stickerView.setScaleButtonLocation(3);
		stickerView.setEditButtonBitmaps(null, null);
		stickerView.setStickerSelectionColorWithWidth(Color.WHITE, 5);
		stickerView.setTextStickerLimitLength(50);
		stickerView.setTextInputBorderColorWithWidth(Color.WHITE, 5);
		stickerView.setStickerScale(0.2f, 3.3f);
		
		fontListView = (ListView) findViewById(R.id.edit_text_font_list_view);
		fontAdapter = new FontListAdapter(this);
		fontListView.setAdapter(fontAdapter);
		fontListView.setOnItemClickListener(this);
		// The font list starts visible, so the menu opens on the character panel.
		fontListView.setVisibility(View.VISIBLE);
		
		colorLayout = findViewById(R.id.edit_text_color_layout);
		inputLayout = findViewById(R.id.edit_text_input_layout);
		inputLayout.setVisibility(View.GONE);
		inputEditText = (EditText) findViewById(R.id.edit_text_input_edit_text);
		findViewById(R.id.edit_text_input_layout).setVisibility(View.GONE);
		findViewById(R.id.edit_text_menu_input).setOnClickListener(new EditTextInputButtonListener(this));
		findViewById(R.id.edit_text_menu_character).setOnClickListener(new EditTextCharacterButtonListener(this));
		findViewById(R.id.edit_text_menu_color).setOnClickListener(new EditTextColorButtonListener(this));
		
		slideBar = findViewById(R.id.edit_sticker_slidebar);
		slideBar.setOnClickListener(new EditTextSlideBarButtonListener(this));
		
		// Menu-Fill
		fillSeekBar = (SeekBar) findViewById(R.id.edit_text_menu_fill_type).findViewById(R.id.text_width_seek_bar);
		fillSeekBar.setOnSeekBarChangeListener(new EditTextSizeSeekBarListener(this));
		
		strokeSeekBar = (SeekBar) findViewById(R.id.edit_text_menu_stroke_type).findViewById(R.id.text_width_seek_bar);
		strokeSeekBar.setOnSeekBarChangeListener(new EditTextStrokeSeekBarListener(this));
		
		// Menu-Stroke
		ImageView textWidthMinImageView = (ImageView) findViewById(R.id.edit_text_menu_stroke_type).findViewById(R.id.text_width_min_image_view);
		textWidthMinImageView.setImageResource(R.drawable.img_text_05);
		ImageView textWidthMaxImageView = (ImageView) findViewById(R.id.edit_text_menu_stroke_type).findViewById(R.id.text_width_max_image_view);
		textWidthMaxImageView.setImageResource(R.drawable.img_text_06);
		
		menuLayout = findViewById(R.id.edit_text_menu_layout);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (isFirstResume) {
			isFirstResume = false;
			
			// The focus runnable runs 100 ms after the first resume, once the menu layout is on
			// screen.
			menuLayout.postDelayed(new EditTextFocusRunnable(this), 100);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (inputEditText != null) {
			inputEditText.setVisibility(View.GONE);
		}
		
		if (cropImageView != null) {
			cropImageView.setImageBitmap(null);
		}
	}

	/**
	 * 텍스트를 입력받기 위한 다이얼로그 생성 메소드
	 */
	private void showTextDialog() {
		// An index of -1 means no selection, so the dialog gets null instead of a sticker's text.
		textInputDialog = EditTextDialogFragment.newInstance(stickerView.getSelectedStickerIndex() == -1 ? null : stickerView.getTextStickerText(stickerView.getSelectedStickerIndex()));
		textInputDialog.show(getFragmentManager(), "EditTextFragment");
	}
	
	public void setStickerText(String text) {
		if (stickerView != null) {
			stickerView.setTextStickerText(text);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no view consumed close the menu and drop the current sticker selection.
		boolean isTouched = super.onTouchEvent(event);
		if (isTouched == false) {			
			closeSlideBar();
			stickerView.deselectSticker();
		}
		return isTouched;
	}
	
	public boolean onTouch(MotionEvent event) {
		// Shifts the event from activity coordinates into StickerView coordinates, subtracting the
		// parent's x and the sticker view's y plus the title bar height. For example, y 500 with
		// view y 40 and title 150 becomes 310.
		event.setLocation(event.getX() - ((View)stickerView.getParent()).getX(), event.getY() - (stickerView.getY() + findViewById(R.id.layout_title).getHeight()));
		boolean isTouched = stickerView.onTouchEvent(event);
		if (isTouched == false) {
			closeSlideBar();
			stickerView.deselectSticker();
		}
		
		return isTouched;
	}

	@Override
	public void onStickerSelected(boolean hasHit, int index, int position) {
		// While the dialog is showing, a selection only updates the dialog text. Otherwise a hit
		// opens the input when both the font list and color panel are hidden, or opens a closed
		// menu.
		if ((textInputDialog != null) && (textInputDialog.isResumed())) {
			if (hasHit) {
				textInputDialog.setInputText(stickerView.getTextStickerText(stickerView.getSelectedStickerIndex()));
			} else {
				textInputDialog.setInputText((String) null);
			}
		} else {		
			if (hasHit) {
				if ((fontListView.getVisibility() == View.GONE) && (colorLayout.getVisibility() == View.GONE)) {
					findViewById(R.id.edit_text_menu_input).performClick();			
				} else {
					if ("close".equals(slideBar.getTag())) {		
						openSlideBar();							
					}
				}
			}
		}
		if (hasHit) {
			if (index == 1) {
				// The fill width is truncated before scaling, so 2.7 becomes progress 20. Stroke
				// progress is (stroke × 10 − fill progress) / scaleFactor. For example, stroke 8,
				// fill progress 20 and scaleFactor 6 give 10.
				fillSeekBar.setProgress(((int)stickerView.getTextStickerFillWidth(stickerView.getSelectedStickerIndex())) * 10);
				strokeSeekBar.setProgress(((int)((((stickerView.getTextStickerStrokeWidth(stickerView.getSelectedStickerIndex())) * 10.0f) - fillSeekBar.getProgress()) / scaleFactor)));
			}		
		}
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
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The chosen font is applied to the text sticker through StickerView.
		Typeface font = Typeface.createFromFile(fontAdapter.getFontPath(position));
		if (font != null) {
			stickerView.setTextStickerTypeface(font);
		}
	}
	
	/**
	 * 뒤로 가기(x) 버튼을 처리하기 위한 리스너
	 */
	public void onBtnClick(View v){
		finishWithTransition();
	}
	
	/**
	 * 
	 * 작업 완료 버튼을 처리하기 위한 리스너. 텍스트가 적용된 원본사진을 기존 비트맵으로 리턴한다. 
	 */
	public void onCompleteButtonClicked(View v) {
		// save static sticker
		Bitmap bitmap = BitmapCache.getInstance().getBitmap();
		// As with the other sticker editors, text is drawn in place at the bitmap-to-view scale,
		// so the cached bitmap must be mutable.
		Canvas cv = new Canvas(bitmap);
		cv.save();
		
		cv.scale((float)bitmap.getWidth() / stickerView.getWidth(), (float)bitmap.getHeight() / stickerView.getHeight());
		stickerView.drawStickers(cv, true);			
		cv.restore();
		
		Toast.makeText(getApplicationContext(), getString(R.string.text_sticker_complete_msg), Toast.LENGTH_SHORT).show();
		setResult(RESULT_OK);
		finishWithTransition();		
	}
	
	public void onTextColorButtonClicked(View view){
		// The palette is told apart by the id three parents up. A fill-layout ancestor sets the
		// text color, and any other sets the border color, so this depends on the layout nesting.
		if (((ViewGroup)view.getParent().getParent().getParent()).getId() == R.id.edit_text_color_fill_layout) {
			stickerView.setTextStickerTextColor(((TextColorItemMaskImageView)view).getTextColor());
		} else {
			stickerView.setTextStickerTextBorderColor(((TextColorItemMaskImageView)view).getTextColor());
		}
	}
	
	public void onInputButtonClicked(View view){
		// The menu is closed before the dialog opens, so the dialog is not covered by the open
		// panel.
		closeSlideBar();		
		findViewById(R.id.edit_text_menu_input).setSelected(true);
		showTextDialog();
	}
	
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden using inputEditText's window token, and the input button is
		// marked unselected.
		imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
		findViewById(R.id.edit_text_menu_input).setSelected(false);
	}
	
	public void hideFontList() {
		fontListView.setVisibility(View.GONE);
		findViewById(R.id.edit_text_menu_character).setSelected(false);
	}
	
	public void hideColorLayout() {
		colorLayout.setVisibility(View.GONE);
		findViewById(R.id.edit_text_menu_color).setSelected(false);
	}

	public void onCharacterButtonClicked(View view){
		hideKeyboard();
		hideColorLayout();
		openSlideBar();
		findViewById(R.id.edit_text_menu_character).setSelected(true);
		fontListView.setVisibility(View.VISIBLE);	
	}
	
	public void onColorButtonClicked(View view){
		hideKeyboard();
		hideFontList();
		openSlideBar();
		findViewById(R.id.edit_text_menu_color).setSelected(true);
		colorLayout.setVisibility(View.VISIBLE);
	}

	public void onEditTextInputButtonClicked(View view) {
		stickerView.deselectSticker();
	}
	
	public void closeSlideBar() {
		// Toggles only when the state differs. Otherwise it snaps the menu's y to match the
		// current tag, so repeated calls are harmless.
		if ("open".equals(slideBar.getTag())) {
			onSlideBarButtonClicked(slideBar);
		} else {
			adjustMenuLayout();
		}		
	}
	
	public void openSlideBar() {
		if ("close".equals(slideBar.getTag())) {
			onSlideBarButtonClicked(slideBar);
		} else {
			adjustMenuLayout();
		}		
	}
	
	final void adjustMenuLayout() {
		if ("close".equals(slideBar.getTag())) {
			View menuLayout = findViewById(R.id.edit_text_menu_layout);
			// When closed, only the slide bar stays visible. For example, bottom 1800 and bar
			// height 100 give y 1700.
			menuLayout.setY(menuLayout.getBottom() - slideBar.getHeight());
		} else {
			View menuLayout = findViewById(R.id.edit_text_menu_layout);
			menuLayout.setY(menuLayout.getTop());
		}
	}
	
	public void onSlideBarButtonClicked(View view) {
		View menuLayout = findViewById(R.id.edit_text_menu_layout);
		
		// Closing runs EditTextSlideBarCloseListener after the animation. Opening while the input
		// button is selected instead routes through that button's click and leaves the tag
		// unchanged.
		if ("open".equals(view.getTag())) {
			view.setTag("close");
			((ImageView) view).setImageResource(R.drawable.obrara_d_sticker_slidebar_up);
			
			// close slide bar
			ObjectAnimator moveY = ObjectAnimator.ofFloat(menuLayout, "y", menuLayout.getBottom() - view.getHeight());
	        AnimatorSet moveDown = new AnimatorSet();
	        moveDown.playTogether(moveY);
	        moveDown.addListener(new EditTextSlideBarCloseListener(this));
			moveDown.start();
		} else {			
			// hide-close keyboard
			if (findViewById(R.id.edit_text_menu_input).isSelected()) {
				findViewById(R.id.edit_text_menu_input).performClick();
			} else {
				view.setTag("open");
				((ImageView) view).setImageResource(R.drawable.obrara_d_sticker_slidebar_down);
				
		        ObjectAnimator moveY = ObjectAnimator.ofFloat(menuLayout, "y", menuLayout.getTop());
		        AnimatorSet moveUp = new AnimatorSet();
		        moveUp.playTogether(moveY);
		        moveUp.addListener(new EditTextSlideBarOpenListener(this));
		        moveUp.start();
			}
		}
	}
}
