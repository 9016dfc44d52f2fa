/*
 * Builds one notice list row from noticelist_row_view and fills its date, title and body text,
 * ignoring empty values. applyScale resizes the header height, arrow, margins, paddings and text
 * sizes from a 1280 by 720 reference screen and the device density. NoticeListAdapter calls
 * applyScale each time it binds a row. The child layout carries a RowTouchListener that takes all
 * of its touches.
 */
package com.priralio.pluscamera.ui.settings.noticelist;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.DisplayUtils;

public class NoticeRowView extends LinearLayout {

	private Context context;
	private TextView dateView;
	private TextView titleView;
	private TextView contentView;
	private ImageView arrowView;

	private RelativeLayout groupLayout;
	private LinearLayout childLayout;

	public NoticeRowView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		LayoutInflater li = LayoutInflater.from(context);

		// Inflating with this as root attaches the layout's views under this row, so findViewById
		// on the result finds them.
		View view = li.inflate(R.layout.noticelist_row_view, this);

		dateView = (TextView) view.findViewById(R.id.noticelist_row_textview_date);
		titleView = (TextView) view.findViewById(R.id.noticelist_row_textview_title);
		contentView = (TextView) view.findViewById(R.id.noticelist_row_textview_notice);
		arrowView =  (ImageView) view.findViewById(R.id.noticelist_row_imageview_arrow);
		groupLayout = (RelativeLayout) view.findViewById(R.id.noticelist_row_layout_group);
		childLayout = (LinearLayout) view.findViewById(R.id.noticelist_row_layout_child);

		childLayout.setOnTouchListener(new RowTouchListener(this));

	}


	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);

	}


	protected void setDate(String date) {

		// Empty values leave the previous text in place rather than clearing it.
		if (!TextUtils.isEmpty(date)) {
			dateView.setText(date);
		}
	}

	protected void setTitle(String title) {

		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
	}

	protected void setContent(String content) {

		if (!TextUtils.isEmpty(content)) {
			contentView.setText(content);
		}
	}

	
	/**
	 * Returns the height set in the layout params, which applyScale rewrites, not a measured
	 * value.
	 */
	protected int getGroupFrameHeight() {
		return this.groupLayout.getLayoutParams().height;
	}

	/**
	 * getHeight is the measured height, so it is 0 before the row has been laid out.
	 */
	protected int getChildFrameHeight() {
		return childLayout.getHeight();
	}
	

	protected int getNoticeTextViewHeight() {
		return contentView.getHeight();
	}


	/**
	 * Each call multiplies the sizes currently set, so the effect compounds with every call on the
	 * same row. Example: a 1080 by 1920 portrait screen becomes width 1920 and height 1080 after
	 * the swap. Both ratios are then 1.5, and at 480 dpi the 320/480 factor brings the scale to
	 * 1.0.
	 */
	protected void applyScale() {
		

		int width = DisplayUtils.getScreenWidth(getContext());
		int height = DisplayUtils.getScreenHeight(getContext());

		//현재 화면이 landscape 가 아니면 두 값을 바꾼다
			if (Resources.getSystem().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				int temp = height;
				height = width;
				width = temp;
			}
		
		float scale = 0;

		float height_scale = height / 720f;
		float width_scale = width / 1280f;

		// Taking the smaller ratio keeps the layout within both screen dimensions relative to the
		// reference.
		scale = Math.min(height_scale, width_scale);

		// Dividing 320 by the density shrinks the scale on denser screens and grows it on sparser
		// ones, for example 0.5 at 640 dpi.
		float finalRatio = 320f / (float)DisplayUtils.getDensityDpi();
		scale = scale * finalRatio;


		//높이는 헤더 높이
		ViewGroup.LayoutParams groupLayoutLp = groupLayout.getLayoutParams();
		// Sizes use Math.round, while the margins and paddings below are truncated by the int
		// cast.
		groupLayoutLp.height = Math.round(groupLayoutLp.height * scale);

		//상세 화살표
		ViewGroup.MarginLayoutParams arrowLp =  (ViewGroup.MarginLayoutParams) arrowView.getLayoutParams();
		arrowLp.width = Math.round(arrowLp.width * scale);
		arrowLp.height = Math.round(arrowLp.height * scale);
		
		arrowLp.setMargins(	(int) (arrowLp.leftMargin * scale),
							(int) (arrowLp.topMargin * scale),
							(int) (arrowLp.rightMargin * scale),
							(int) (arrowLp.bottomMargin * scale));

		//제목
		ViewGroup.MarginLayoutParams titleLp = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
		titleLp.setMargins(	(int) (titleLp.leftMargin * scale),
								(int) (titleLp.topMargin * scale),
								(int) (titleLp.rightMargin * scale),
								(int) (titleLp.bottomMargin * scale));

		// getTextSize returns pixels, so setting the result back as COMPLEX_UNIT_PX avoids a
		// second density conversion.
		float titleFontSize = titleView.getTextSize();
		titleFontSize = titleFontSize * scale;
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleFontSize);


		// 날짜
		ViewGroup.MarginLayoutParams dateLp = (ViewGroup.MarginLayoutParams) dateView.getLayoutParams();
		dateLp.setMargins(	(int) (dateLp.leftMargin * scale),
								(int) (dateLp.topMargin * scale),
								(int) (dateLp.rightMargin * scale),
								(int) (dateLp.bottomMargin * scale));

		float dateFontSize = dateView.getTextSize();
		dateFontSize = dateFontSize * scale;
		dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateFontSize);
		
		
		// 공지 내용
		float conFontSize = contentView.getTextSize();
		conFontSize = conFontSize * scale;
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, conFontSize);
		
		contentView.setPadding((int)(contentView.getPaddingLeft() * scale), (int)(contentView.getPaddingTop() * scale), (int)(contentView.getPaddingRight() * scale),(int)(contentView.getPaddingBottom() * scale));
	}
	
}
