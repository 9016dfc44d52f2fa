/*
 * ImageView that mirrors its parent: it copies the parent's drawable state, such as pressed, and
 * before every draw takes on the parent's enabled flag, so it looks like part of a parent button.
 */
package com.priralio.pluscamera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ButtonImageView extends ImageView {

	public ButtonImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setDuplicateParentStateEnabled(true);
	}
	
	public ButtonImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDuplicateParentStateEnabled(true);
	}
	
	public ButtonImageView(Context context) {
		super(context);
		setDuplicateParentStateEnabled(true);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		View parent = (View)getParent();
		if (parent.isEnabled()) {
			setEnabled(true);
		} else {
			setEnabled(false);
		}
		
		super.onDraw(canvas);
	}

}
