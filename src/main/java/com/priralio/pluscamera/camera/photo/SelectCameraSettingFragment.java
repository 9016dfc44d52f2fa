/*
 * Shows a full-screen dialog with up to three tabs: picture size, ISO and white balance. Each tab
 * is filled from a list passed in through newInstance, along with the camera's current value.
 * onCreateView hides any tab whose list is empty and clicks the first non-empty one, or dismisses
 * the dialog when all are empty. Each tab listener records mCurrentMode and refills the one shared
 * radio group with buttons tagged by their raw value. A radio click hands the tagged value and the
 * mode straight to the host CameraActivity's onActivityResult, then closes the dialog.
 */
package com.priralio.pluscamera.camera.photo;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.storage.CameraSizeUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.priralio.pluscamera.obrara.Constants;

/**
 * 카메라 해상도, ISO, 화이트밸런스 세팅 화면
 */

public class SelectCameraSettingFragment extends DialogFragment {

	public static final int CAMERA_SETTING_NONE = -1;
	public static final int CAMERA_SETTING_WHITE_BALANCE = 0;
	public static final int CAMERA_SETTING_ISO = 1;

	/**
	 * Tab identifiers kept in mCurrentMode and returned under EXTRA_CURRENT_MODE; MODE_ISO takes
	 * its value, 1, from CAMERA_SETTING_ISO, so changing one changes the other.
	 */
	public static final int MODE_RESOLUTION = 0;
	public static final int MODE_ISO = CAMERA_SETTING_ISO;
	public static final int MODE_WHITE_BALANCE = 2;

	/**
	 * The list keys double as result keys: the chosen picture size, ISO or white balance is sent
	 * back under the same name it came in with.
	 */
	public static final String EXTRA_CAMERA_PICTURE_SIZES = "extra_camera_picture_sizes";
	public static final String EXTRA_CAMERA_ISO = "extra_camera_iso";
	public static final String EXTRA_CAMERA_WHITE_BALANCE = "extra_camera_white_balance";
	/**
	 * Keys for the camera's present values, read each time a tab is built so the matching button
	 * can be pre-checked.
	 */
	public static final String EXTRA_CURRENT_CAMERA_PICTURE_SIZES = "extra_current_camera_picture_sizes";
	public static final String EXTRA_CURRENT_CAMERA_ISO = "extra_current_camera_iso";
	public static final String EXTRA_CURRENT_CAMERA_WHITE_BALANCE = "extra_current_camera_white_balance";
	public static final String EXTRA_CURRENT_MODE = "extra_current_mode";

	private ViewGroup mRootLayout;
	View mResolution;
	View mIso;
	View mWhiteBalance;

	/**
	 * Shared by all three tabs: each tab listener clears it and fills it with its own buttons.
	 */
	RadioGroup mResolutionRadioGroup;

	/**
	 * An argument entry that is not a Point stays null in this array.
	 */
	Point[] mResolutionList;
	String[] mIsoList;
	String[] mWhiteBalanceList;

	/**
	 * Set by each tab listener and read by mRadioButtonClickListener to pick which extra to
	 * return, so it must match the tab whose buttons are shown.
	 */
	int mCurrentMode = MODE_RESOLUTION;

	/**
	 * Any array may be null or empty, which hides its tab; the order of the resolutions matters,
	 * since index 0 is always offered as the first size.
	 */
	public static SelectCameraSettingFragment newInstance(String[] whiteBalance, String[] iso, Point[] resolutions,
	  String current_whiteBalance, String current_iso, Point current_resolution) {
		SelectCameraSettingFragment f = new SelectCameraSettingFragment();

		// Supply the available settings and the current values as arguments.
		Bundle args = new Bundle();
		args.putStringArray(EXTRA_CAMERA_WHITE_BALANCE, whiteBalance);
		args.putStringArray(EXTRA_CAMERA_ISO, iso);
		args.putParcelableArray(EXTRA_CAMERA_PICTURE_SIZES, resolutions);
		args.putString(EXTRA_CURRENT_CAMERA_WHITE_BALANCE, current_whiteBalance);
		args.putString(EXTRA_CURRENT_CAMERA_ISO, current_iso);
		args.putParcelable(EXTRA_CURRENT_CAMERA_PICTURE_SIZES, current_resolution);
		f.setArguments(args);
		f.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		return f;
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Closes the dialog when memory is trimmed while it is detached or not resumed; allowing
		// state loss avoids an exception if state was already saved.
		if (getActivity() == null || !isResumed()) dismissAllowingStateLoss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootLayout = (ViewGroup) inflater.inflate(R.layout.obrara_activity_select_camera_settings, container, true);
		mResolutionRadioGroup = (RadioGroup) mRootLayout.findViewById(R.id.select_camera_settings_radio_group);
		mResolution = mRootLayout.findViewById(R.id.resolution_button);
		mResolution.setOnClickListener(mResolutionClickListener);
		mIso = mRootLayout.findViewById(R.id.iso_button);
		mIso.setOnClickListener(mIsoButtonClickListener);
		mWhiteBalance = mRootLayout.findViewById(R.id.white_balance_button);
		mWhiteBalance.setOnClickListener(mWhiteBalanceButtonClickListener);

		View back = mRootLayout.findViewById(R.id.icon_right_btn);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Parcelable arrays come back typed as Parcelable[], so each entry is copied into a Point
		// array.
		Parcelable[] resolutionParcelableArray = getArguments().getParcelableArray(EXTRA_CAMERA_PICTURE_SIZES);

		if (resolutionParcelableArray != null && resolutionParcelableArray.length != 0) {
			mResolutionList = new Point[resolutionParcelableArray.length];

			for (int i = 0; i < resolutionParcelableArray.length; i++) {
				if (resolutionParcelableArray[i] instanceof Point) mResolutionList[i] = (Point) resolutionParcelableArray[i];
			}
		}

		mIsoList = getArguments().getStringArray(EXTRA_CAMERA_ISO);

		mWhiteBalanceList = getArguments().getStringArray(EXTRA_CAMERA_WHITE_BALANCE);

		// Hidden tabs keep their listeners, which return early on an empty list.
		if (mResolutionList == null || mResolutionList.length == 0) mResolution.setVisibility(View.GONE);

		if (mIsoList == null || mIsoList.length == 0) mIso.setVisibility(View.GONE);

		if (mWhiteBalanceList == null || mWhiteBalanceList.length == 0) mWhiteBalance.setVisibility(View.GONE);

		// Opening on the first available tab, in this order, fills the radio group before the view
		// is shown; with nothing to offer, the dialog closes at once.
		if (mResolutionList != null && mResolutionList.length != 0) {
			mResolution.performClick();
		} else if (mIsoList != null && mIsoList.length != 0) {
			mIso.performClick();
		} else if (mWhiteBalanceList != null && mWhiteBalanceList.length != 0) {
			mWhiteBalance.performClick();
		} else {
			dismiss();
		}
		return mRootLayout;
	}

	private OnClickListener mResolutionClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mCurrentMode = MODE_RESOLUTION;

			if (mResolutionList == null || mResolutionList.length == 0) return;

			mResolution.setSelected(true);
			mIso.setSelected(false);
			mWhiteBalance.setSelected(false);
			// Drops the previous tab's buttons so only size choices remain.
			mResolutionRadioGroup.removeAllViews();

			Point current_resolution = getArguments().getParcelable(EXTRA_CURRENT_CAMERA_PICTURE_SIZES);

			// Up to three sizes are offered, not the whole list; the first is whatever sits at
			// index 0.
			Point recommand_resolution = getHighResolution(mResolutionList);

			RadioGroup.LayoutParams layoutParams = null;

			RadioButton button = (RadioButton) getActivity().getLayoutInflater().inflate(
			  R.layout.obrara_select_camera_settings_radio, null);
			button.setText(CameraSizeUtils.formatSize(recommand_resolution));
			button.setTag(recommand_resolution);

			// Point.equals compares x and y, so a button is pre-checked only on an exact size
			// match; a null current size checks nothing.
			if (recommand_resolution.equals(current_resolution)) {
				button.setChecked(true);
			}
			layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.camera_setting_radio_margin);
			mResolutionRadioGroup.addView(button, layoutParams);
			button.setOnClickListener(mRadioButtonClickListener);

			// Second choice: the first size whose aspect ratio differs from the highest one
			Point recommand_resolution2 = null;
			// Ratios are compared as exact floats, so 4000x3000 and 3264x2448 (both 4:3) count as
			// the same ratio and are passed over.
			for (int i = 1; i < mResolutionList.length; i++) {
				if (i >= mResolutionList.length) break;
				float resolution_ratio = (float) mResolutionList[i].x / mResolutionList[i].y;
				float recommand_ratio = (float) recommand_resolution.x / recommand_resolution.y;
				if (resolution_ratio != recommand_ratio) {
					recommand_resolution2 = mResolutionList[i];
					break;
				}
			}
			// When no entry has another ratio, the second choice falls back to index 1; a
			// one-entry list gets no second button.
			if (recommand_resolution2 == null && mResolutionList.length > 1) {
				recommand_resolution2 = mResolutionList[1];
			}
			if (recommand_resolution2 != null) {
				button = (RadioButton) getActivity().getLayoutInflater().inflate(R.layout.obrara_select_camera_settings_radio, null);
				button.setText(CameraSizeUtils.formatSize(recommand_resolution2));
				button.setTag(recommand_resolution2);
				if (recommand_resolution2.equals(current_resolution)) {
					button.setChecked(true);
				}

				layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.camera_setting_radio_margin);
				mResolutionRadioGroup.addView(button, layoutParams);
				button.setOnClickListener(mRadioButtonClickListener);
			}

			// The third choice is the middle entry; if it repeats the first or second, index 2 is
			// tried, else there is no third button. Example: six sizes A(4:3), B(4:3), C(16:9), D,
			// E, F give A, C and D (index 3); a single size repeats the first, so one button
			// shows.
			Point recommand_resolution3 = mResolutionList[mResolutionList.length / 2];
			if (recommand_resolution3.equals(recommand_resolution) == true
			  || recommand_resolution3.equals(recommand_resolution2) == true) {
				if (mResolutionList.length > 2 && !mResolutionList[2].equals(recommand_resolution)
				  && !mResolutionList[2].equals(recommand_resolution2)) {
					recommand_resolution3 = mResolutionList[2];
				} else {
					recommand_resolution3 = null;
				}
			}
			if (recommand_resolution3 != null) {
				button = (RadioButton) getActivity().getLayoutInflater().inflate(R.layout.obrara_select_camera_settings_radio, null);
				button.setText(CameraSizeUtils.formatSize(recommand_resolution3));
				button.setTag(recommand_resolution3);
				if (recommand_resolution3.equals(current_resolution)) {
					button.setChecked(true);
				}

				layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.camera_setting_radio_margin);
				mResolutionRadioGroup.addView(button, layoutParams);
				button.setOnClickListener(mRadioButtonClickListener);

			}
		}
	};

	private OnClickListener mIsoButtonClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mCurrentMode = MODE_ISO;

			if (mIsoList == null || mIsoList.length == 0) return;

			mResolution.setSelected(false);
			mIso.setSelected(true);
			mWhiteBalance.setSelected(false);
			mResolutionRadioGroup.removeAllViews();

			// A value gets a button only as the first auto entry or when its digits read 100, 200,
			// 400 or 800; every other value is skipped.
			String current_iso = getArguments().getString(EXTRA_CURRENT_CAMERA_ISO);
			boolean isoautoadd = false;
			for (String whiteBalance : mIsoList) {

				// Only digits are kept, so "ISO100" and "100" both give "100".
				String iso_auto = extract_numeral(whiteBalance);
				String iso_text = null;
				// Only the first value containing "auto" or "AUTO" becomes the auto label; a later
				// one goes to the digit test and is skipped unless its digits name a listed speed.
				if ((whiteBalance.contains("auto") || whiteBalance.contains("AUTO")) && !isoautoadd) {
					iso_text = getString(R.string.camera_setting_iso_auto);
					isoautoadd = true;
				} else {
					if (iso_auto.equals("100")) {
						iso_text = getString(R.string.camera_setting_iso_100);
					} else if (iso_auto.equals("200")) {
						iso_text = getString(R.string.camera_setting_iso_200);
					} else if (iso_auto.equals("400")) {
						iso_text = getString(R.string.camera_setting_iso_400);
					} else if (iso_auto.equals("800")) {
						iso_text = getString(R.string.camera_setting_iso_800);
					} else {
						continue;
					}
				}
				RadioButton button = (RadioButton) getActivity().getLayoutInflater().inflate(
				  R.layout.obrara_select_camera_settings_radio, null);
				button.setText(iso_text);
				// The tag keeps the raw camera value, not the label, and the button is pre-checked
				// only on an exact, case-sensitive match with the current ISO.
				button.setTag(whiteBalance);
				if (whiteBalance.equals(current_iso)) {
					button.setChecked(true);
				}

				RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				  ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.camera_setting_radio_margin);
				mResolutionRadioGroup.addView(button, layoutParams);
				button.setOnClickListener(mRadioButtonClickListener);
			}
		}
	};

	private OnClickListener mWhiteBalanceButtonClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mCurrentMode = MODE_WHITE_BALANCE;

			if (mWhiteBalanceList == null || mWhiteBalanceList.length == 0) return;

			mResolution.setSelected(false);
			mIso.setSelected(false);
			mWhiteBalance.setSelected(true);
			mResolutionRadioGroup.removeAllViews();

			String current_whiteBalance = getArguments().getString(EXTRA_CURRENT_CAMERA_WHITE_BALANCE);

			for (String whiteBalance : mWhiteBalanceList) {

				String wb_text = null;
				// contains is case-sensitive, so only lowercase or uppercase "auto" match, and
				// every such entry gets its own button, unlike the ISO tab; the other names match
				// ignoring case, and unknown ones are skipped.
				if (whiteBalance.contains("auto") || whiteBalance.contains("AUTO")) {
					wb_text = getString(R.string.camera_setting_wb_auto);
				} else if (whiteBalance.equalsIgnoreCase("incandescent")) {
					wb_text = getString(R.string.camera_setting_wb_incandescent);
				} else if (whiteBalance.equalsIgnoreCase("daylight")) {
					wb_text = getString(R.string.camera_setting_wb_daylight);
				} else if (whiteBalance.equalsIgnoreCase("fluorescent")) {
					wb_text = getString(R.string.camera_setting_wb_fluorescent);
				} else if (whiteBalance.equalsIgnoreCase("shade")) {
					wb_text = getString(R.string.camera_setting_wb_shade);
				} else {
					continue;
				}

				RadioButton button = (RadioButton) getActivity().getLayoutInflater().inflate(
				  R.layout.obrara_select_camera_settings_radio, null);
				button.setText(wb_text);
				button.setTag(whiteBalance);
				if (whiteBalance.equals(current_whiteBalance)) {
					button.setChecked(true);
				}

				RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				  ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.camera_setting_radio_margin);
				mResolutionRadioGroup.addView(button, layoutParams);
				button.setOnClickListener(mRadioButtonClickListener);

			}
		}
	};

	/**
	 * Returns index 0 without comparing sizes, so the result depends on the list order; it returns
	 * null for an empty array and throws NullPointerException for a null one.
	 */
	public static Point getHighResolution(Point[] resolutionList) {
		if (resolutionList.length == 0) {
			return null;
		} else {
			return resolutionList[0];
		}
	}

	/**
	 * The clicked button's tag is a Point on the size tab and a String on the other two, which is
	 * why each case reads it differently.
	 */
	OnClickListener mRadioButtonClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent resultIntent = new Intent();
			switch (mCurrentMode) {
			case MODE_RESOLUTION:
				// Each choice also logs a click event through AppMain with the camera screen code,
				// the setting event code and the tab's own code.
				AppMain.sendScreenClickEvent(getActivity(), getActivity().getString(R.string.screens_code_camera), getActivity().getString(R.string.events_code_camera_setting),
						getActivity().getString(R.string.events_code_camera_setting_resolution));
				resultIntent.putExtra(EXTRA_CAMERA_PICTURE_SIZES, (Point) v.getTag());
				break;
			case MODE_ISO:
				AppMain.sendScreenClickEvent(getActivity(), getActivity().getString(R.string.screens_code_camera), getActivity().getString(R.string.events_code_camera_setting),
						getActivity().getString(R.string.events_code_camera_setting_iso));
				resultIntent.putExtra(EXTRA_CAMERA_ISO, String.valueOf(v.getTag()));
				break;
			case MODE_WHITE_BALANCE:
				AppMain.sendScreenClickEvent(getActivity(), getActivity().getString(R.string.screens_code_camera), getActivity().getString(R.string.events_code_camera_setting),
						getActivity().getString(R.string.events_code_camera_setting_whitebalance));
				resultIntent.putExtra(EXTRA_CAMERA_WHITE_BALANCE, String.valueOf(v.getTag()));
				break;
			}
			// The result is passed straight to the activity's onActivityResult, so the host must
			// be a CameraActivity or the cast throws ClassCastException.
			resultIntent.putExtra(EXTRA_CURRENT_MODE, mCurrentMode);
			((CameraActivity) getActivity()).onActivityResult(Constants.REQ_CODE_SELECT_CAMERA_SETTING, Activity.RESULT_OK, resultIntent);

			// Closing after delivery limits each opening to one choice.
			dismiss();
		}

	};

	/**
	 * Concatenates every digit in order and drops everything else: "ISO1600" gives "1600", "auto"
	 * gives an empty string, and null gives null.
	 */
	public String extract_numeral(String input) {
		String output = input;
		if (output == null) {
			return null;
		}

		String onlyNums = "";

		Pattern p = Pattern.compile("\\d");
		Matcher m = p.matcher(output);
		while (m.find()) {
			onlyNums += m.group(0);
		}

		return onlyNums;
	}

}
