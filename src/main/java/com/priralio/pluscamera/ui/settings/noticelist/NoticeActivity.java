/*
 * Detail screen for one notice. It scales its header, back button and notice text views to the
 * display, then fills the title, date and contents from the launching intent's extras. The extras
 * use the same keys that NoticeListView puts when a row is tapped, so the two must change
 * together. computeScale must run before initViews because every size there is multiplied by the
 * scale field.
 */
package com.priralio.pluscamera.ui.settings.noticelist;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.util.DisplayUtils;

public class NoticeActivity extends KiwiBaseActivity implements
		View.OnClickListener {

	/**
	 * Layout multiplier; 1.0 until computeScale sets it.
	 */
	private float scale = 1.0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_activity);

		computeScale();
		initViews();
	}

	private void initViews() {

		RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.setting_notice_layout_header);
		ViewGroup.LayoutParams headerLayoutParam = headerLayout
				.getLayoutParams();
		// Each size is scaled in place from the value inflated from the layout, so this must run
		// only once per view.
		headerLayoutParam.height = Math.round(headerLayoutParam.height * scale);

		TextView textView = (TextView) findViewById(R.id.setting_notice_textview_header_title);
		ViewGroup.MarginLayoutParams textMarginParam = (ViewGroup.MarginLayoutParams) textView
				.getLayoutParams();
		textMarginParam.setMargins(
				(int) (textMarginParam.leftMargin * scale),
				(int) (textMarginParam.topMargin * scale),
				(int) (textMarginParam.rightMargin * scale),
				(int) (textMarginParam.bottomMargin * scale));
		// getTextSize returns pixels, so the new size is set in pixel units to keep density from
		// being applied again.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize()
				* scale);

		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.setting_notice_back_layout);
		frameLayout.setOnClickListener(this);

		ImageButton imageButton = (ImageButton) findViewById(R.id.setting_notice_back_imagebutton);
		ViewGroup.LayoutParams param = imageButton.getLayoutParams();
		// Width and height are rounded, but the margins below are truncated by the int cast. For
		// example, a 15 px margin at scale 0.9 becomes 13, not 14.
		param.width = Math.round(param.width * scale);
		param.height = Math.round(param.height * scale);

		ViewGroup.MarginLayoutParams marginParam = (ViewGroup.MarginLayoutParams) param;
		marginParam
				.setMargins((int) (marginParam.leftMargin * scale),
						(int) (marginParam.topMargin * scale),
						(int) (marginParam.rightMargin * scale),
						(int) (marginParam.bottomMargin * scale));

		// The notice title container gets its width, height and margins scaled the same way.
		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.setting_notice_layout_notice_title);
		ViewGroup.LayoutParams param2 = titleLayout.getLayoutParams();
		param2.width = Math.round(param2.width * scale);
		param2.height = Math.round(param2.height * scale);

		ViewGroup.MarginLayoutParams marginParam2 = (ViewGroup.MarginLayoutParams) param2;
		marginParam2.setMargins((int) (marginParam2.leftMargin * scale),
				(int) (marginParam2.topMargin * scale),
				(int) (marginParam2.rightMargin * scale),
				(int) (marginParam2.bottomMargin * scale));

		TextView textViewTitle = (TextView) findViewById(R.id.setting_notice_textview_notice_title);
		ViewGroup.MarginLayoutParams textMarginParam3 = (ViewGroup.MarginLayoutParams) textViewTitle
				.getLayoutParams();
		textMarginParam3.setMargins((int) (textMarginParam3.leftMargin * scale),
				(int) (textMarginParam3.topMargin * scale),
				(int) (textMarginParam3.rightMargin * scale),
				(int) (textMarginParam3.bottomMargin * scale));
		textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				textViewTitle.getTextSize() * scale);

		TextView textViewDate = (TextView) findViewById(R.id.setting_notice_textview_notice_date);
		ViewGroup.MarginLayoutParams textMarginParam2 = (ViewGroup.MarginLayoutParams) textViewDate
				.getLayoutParams();
		textMarginParam2.setMargins(
				(int) (textMarginParam2.leftMargin * scale),
				(int) (textMarginParam2.topMargin * scale),
				(int) (textMarginParam2.rightMargin * scale),
				(int) (textMarginParam2.bottomMargin * scale));
		textViewDate.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				textViewDate.getTextSize() * scale);

		TextView textViewContents = (TextView) findViewById(R.id.setting_notice_textview_notice_contents);
		ViewGroup.MarginLayoutParams textMarginParam4 = (ViewGroup.MarginLayoutParams) textViewContents
				.getLayoutParams();
		textMarginParam4.setMargins(
				(int) (textMarginParam4.leftMargin * scale),
				(int) (textMarginParam4.topMargin * scale),
				(int) (textMarginParam4.rightMargin * scale),
				(int) (textMarginParam4.bottomMargin * scale));
		textViewContents.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				textViewContents.getTextSize() * scale);

		Intent intent = getIntent();

		// With no intent, or with missing extras, the views keep their layout text; empty strings
		// are treated the same as missing ones.
		if (intent != null) {

			String title = intent.getStringExtra("intent_extra_notice_title");

			if (!TextUtils.isEmpty(title)) {

				textViewTitle.setText(title);
			}

			String date = intent.getStringExtra("intent_extra_notice_date");

			if (!TextUtils.isEmpty(date)) {

				textViewDate.setText(date);
			}

			String contents = intent
					.getStringExtra("intent_extra_notice_contents");

			if (!TextUtils.isEmpty(contents)) {

				textViewContents.setText(contents);
			}
		}
	}

	private void computeScale() {
		int screenWidth = DisplayUtils.getScreenWidth(this);
		int screenHeight = DisplayUtils.getScreenHeight(this);
		Configuration config = Resources.getSystem().getConfiguration();
		// measure against landscape dimensions
		if (config.orientation != Configuration.ORIENTATION_LANDSCAPE) {
			int tempWidth = screenWidth;
			screenWidth = screenHeight;
			screenHeight = tempWidth;
		}
		// Compares the swapped size with the 1280x720 landscape reference. Example: a 1440x2560
		// portrait screen at 640 dpi becomes 2560x1440, ratio = min(2.0, 2.0) = 2.0, density =
		// 320/640 = 0.5, scale = 1.0.
		float ratio = Math.min((float) screenHeight / 720,
				(float) screenWidth / 1280);
		float density = 320.0f
				/ DisplayUtils.getDensityDpi();
		scale = ratio * density;
	}

	@Override
	public void onClick(View v) {
		// Only the back area is wired to this listener, and it just closes the screen.
		switch (v.getId()) {
		case R.id.setting_notice_back_layout:
			finish();
			break;
		default:
			break;
		}
	}
}
