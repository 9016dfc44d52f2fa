package com.priralio.pluscamera.story.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * Seek bar of the story preview. While a theme is being applied it keeps showing the position but
 * takes no touches.
 */
public class PreviewSeekBar extends SeekBar {

	private boolean seekEnabled = true;

	public PreviewSeekBar(Context context) {
		super(context);
	}

	public PreviewSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PreviewSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSeekBarEnable(boolean enable) {
		seekEnabled = enable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return seekEnabled && super.onTouchEvent(event);
	}
}
