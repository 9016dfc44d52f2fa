/*
 * Builds one gallery cell by inflating a small or a big layout, chosen by the mode passed to the
 * constructor, and holds that layout's image, play button, duration text and check box. The video
 * parts and the check box start hidden. Callers show them with setVideoMode and setCheckMode, set
 * the check mark with setCheck, and load pictures through the FadeInImageView returned by
 * getImageView.
 */
package com.priralio.pluscamera.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.pluscamera.R;

public class GalleryItemView extends LinearLayout {

	// 이미지뷰 모드
	public static final int MODE_IMAGE_SMALL = 0;
	public static final int MODE_IMAGE_BIG = 1;

	private int mode = MODE_IMAGE_SMALL;

	private RelativeLayout container;
	private View background;
	private FadeInImageView image;
	private ImageButton playButton;
	private TextView durationText;
	private CheckBox checkBox;

	public GalleryItemView(Context context, int mode) {
		super(context);
		initViews(context, mode);
	}

	/**
	 * 갤러리 아이템 뷰에 포함할 뷰 생성 
	 */
	private void initViews(Context context, int mode) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = null;

		// Any mode other than MODE_IMAGE_BIG, including unknown values, falls back to the small
		// layout.
		if (mode == MODE_IMAGE_BIG) {
			view = inflater.inflate(R.layout.gallery_image_view_big, null);
		} else {
			view = inflater.inflate(R.layout.gallery_image_view_small, null);
		}

		// Both layouts must contain all six ids, or a field stays null and the calls below fail on
		// it.
		background = view.findViewById(R.id.gallery_image_bg);
		container = (RelativeLayout) view.findViewById(R.id.gallery_image_layout);
		image = (FadeInImageView) view.findViewById(R.id.gallery_image);
		playButton = (ImageButton) view.findViewById(R.id.gallery_image_btn_play);
		durationText = (TextView) view.findViewById(R.id.gallery_image_text_duration);
		checkBox = (CheckBox) view.findViewById(R.id.gallery_image_check);

		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The play button is disabled and the check box cannot be clicked, so both only show
		// state; the check mark changes only through setCheck.
		playButton.setEnabled(false);
		checkBox.setClickable(false);

		// These calls must come after the lookups above, because both methods use the fields set
		// there.
		setVideoMode(false);
		setCheckMode(false);

		addView(view);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only the check box follows the flag; super.setEnabled is never called, so this layout's
		// own enabled state stays as it was.
		if (!enabled) {
			checkBox.setEnabled(false);
		} else {
			checkBox.setEnabled(true);
		}
	}

	public void setVideoMode(boolean videoMode) {
		if (videoMode) {
			playButton.setVisibility(VISIBLE);
			durationText.setVisibility(VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the hidden parts take up no layout space.
			playButton.setVisibility(GONE);
			durationText.setVisibility(GONE);
		}
	}

	public void setCheckMode(boolean checkMode) {
		if (checkMode) {
			checkBox.setVisibility(View.VISIBLE);
		} else {
			checkBox.setVisibility(View.GONE);
		}
	}
	
	public void setCheck(boolean check) {
		checkBox.setChecked(check);
	}

	public ImageView getImageView() {
		return image;
	}

}
