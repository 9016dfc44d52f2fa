package com.priralio.pluscamera.obrara.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.priralio.pluscamera.R;

/**
 * 제목 아래 선택 항목을 나열하는 Dialog. Each item view carries the id given to addItem, so one
 * click listener tells the items apart by View.getId().
 */
public class ChoiceDialog extends Dialog {
	private TextView titleText;
	private ViewGroup itemLayout;

	public ChoiceDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.obrara_dialog_choice);

		titleText = (TextView) findViewById(R.id.obrara_choice_dialog_title);
		itemLayout = (ViewGroup) findViewById(R.id.obrara_choice_dialog_items);
	}

	public void setTitle(CharSequence title) {
		titleText.setText(title);
	}

	/**
	 * Adds an item row. iconResId 0 means no icon; the last item is drawn without a divider below.
	 */
	public void addItem(int id, int iconResId, String text, boolean last) {
		View row = LayoutInflater.from(getContext()).inflate(R.layout.obrara_dialog_choice_item, itemLayout, false);
		row.setId(id);
		TextView textView = (TextView) row.findViewById(R.id.obrara_choice_dialog_item_text);
		textView.setText(text);
		textView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
		row.findViewById(R.id.obrara_choice_dialog_item_divider).setVisibility(last ? View.GONE : View.VISIBLE);
		itemLayout.addView(row);
	}

	/**
	 * Applies to the items added so far.
	 */
	public void setItemClickListener(View.OnClickListener listener) {
		for (int i = 0; i < itemLayout.getChildCount(); i++) {
			itemLayout.getChildAt(i).setOnClickListener(listener);
		}
	}
}
