/*
 * Row header for the folder tab. It only inflates its layout into itself, and bind takes the same
 * arguments as the other row headers but changes nothing.
 */
package com.priralio.pluscamera.ui.gallery2.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.priralio.pluscamera.R;

public class RowMoveHeaderFolder extends LinearLayout {

	public RowMoveHeaderFolder(Context context) {
		super(context);
		initViews(context);
	}

	public RowMoveHeaderFolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public RowMoveHeaderFolder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		// Passing this as the root attaches the inflated views directly to this LinearLayout.
		LayoutInflater.from(context).inflate(R.layout.gallery2_row_move_header_folder, RowMoveHeaderFolder.this);
	}

	public void bind(long time,String key, String title, String eventName, int pictureCount, int videoCount, String dateFormat) {
	}
}
