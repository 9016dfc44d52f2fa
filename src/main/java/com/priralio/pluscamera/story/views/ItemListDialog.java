/*
 * Full-screen translucent dialog that shows a title above a scrollable column of tappable rows,
 * each with an optional icon and a text. The constructor inflates the layout and fixes the frame
 * width. Callers then add rows one at a time and set a single click listener. The listener can be
 * set before or after the rows, because setItemClickListener also rewires rows that already exist.
 * Each row carries the caller's id, so the shared listener can tell the rows apart.
 */
package com.priralio.pluscamera.story.views;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.DisplayUtils;

public class ItemListDialog extends Dialog {

	private Context context;

	private TextView titleView;
	private LinearLayout itemContainer;
	private ScrollView scrollView;

	private View.OnClickListener itemClickListener = null;

	public ItemListDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setupDialog(context);
	}

	private void setupDialog(Context context) {

		this.context = context;

		// Must come before setContentView below, because window features cannot be requested once
		// content is set.
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Taps outside the frame do not dismiss the dialog.
		setCanceledOnTouchOutside(false);

		View view = getLayoutInflater().inflate(R.layout.dialog_item_list, null);
		setContentView(view, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		titleView = (TextView) view.findViewById(R.id.dialog_title_text);
		itemContainer = (LinearLayout) view.findViewById(R.id.dialog_item_view);
		scrollView = (ScrollView) view.findViewById(R.id.dialog_item_list_scroll);
		scrollView.setPadding(0, 0, 0, 0);

		int screenWidth = DisplayUtils.getScreenWidth(getContext());
		// Resources.getSystem() reads the system-wide configuration, not this dialog's context; in
		// landscape the screen height is taken in place of the width.
		if (Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			screenWidth = DisplayUtils.getScreenHeight(getContext());

		// dialog width
		screenWidth = screenWidth
				- view.getPaddingLeft() - view.getPaddingRight();
		LinearLayout frame = (LinearLayout) view.findViewById(R.id.dialog_frame);
		ViewGroup.LayoutParams frameParam = frame.getLayoutParams();
		// The width is written into the frame's existing params object before the dialog is first
		// laid out, so no setLayoutParams call is made.
		frameParam.width = screenWidth;

	}


	/**
	 * Inflates one row, gives it the last-row background and hides its divider when isLast is set,
	 * then appends it, so rows appear in call order. A zero rid_icon hides the icon, and id
	 * becomes the row's view id.
	 */
	public void addItem(int id, int rid_icon, CharSequence text, boolean isLast) {
		View itemView = getLayoutInflater().inflate(R.layout.dialog_item_list_item, null);

		if (isLast) {
			RelativeLayout item_layout = (RelativeLayout) itemView.findViewById(R.id.dialog_item_layout);
			item_layout.setBackgroundResource(R.drawable.dialog_last_item_list_bg_selector);
			
			View dividerView = itemView.findViewById(R.id.divider);
			dividerView.setVisibility(View.INVISIBLE);
		}
		
		ImageView iconView = (ImageView) itemView.findViewById(R.id.dialog_item_icon);
		TextView txtView = (TextView) itemView.findViewById(R.id.dialog_item_text);

		itemView.setId(id);
		// Uses the listener held at this moment; a listener set later is applied to this row by
		// setItemClickListener.
		itemView.setOnClickListener(itemClickListener);
		if (rid_icon != 0) {
			Drawable add_icon_img = context.getResources().getDrawable(rid_icon);
			iconView.setImageDrawable(add_icon_img);
		} else {
			iconView.setVisibility(View.GONE);
		}

		txtView.setText(text);

		itemContainer.addView(itemView);
	}


	/**
	 * Stores the listener for rows added later and also attaches it to every row already in the
	 * container, so the call order does not matter; passing null clears the listener on all rows.
	 */
	public void setItemClickListener(View.OnClickListener listener) {
		this.itemClickListener = listener;

		if (itemContainer != null) {
			for (int idx = 0; idx < itemContainer.getChildCount(); idx++) {
				itemContainer.getChildAt(idx).setOnClickListener(
						this.itemClickListener);
			}
		}
	}


	public void setTitleText(CharSequence title) {
		titleView.setText(title);
	}

}
