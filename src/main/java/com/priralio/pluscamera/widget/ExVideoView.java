/*
 * VideoView that always measures itself at the screen size from DisplayUtils, read once when it is
 * constructed, so the video area fills the screen whatever the layout asks for.
 */
package com.priralio.pluscamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.priralio.pluscamera.util.DisplayUtils;

/**
 * 비디오 뷰(VideoView)의 전체 화면 지원 
 */
public class ExVideoView extends VideoView {
	
	private int screenWidth;
	private int screenHeight;
	
	public ExVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readScreenSize(context);
	}

	public ExVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readScreenSize(context);
	}

	public ExVideoView(Context context) {
		super(context);
		readScreenSize(context);
	}
	
	private void readScreenSize(Context context) {
		screenWidth = DisplayUtils.getScreenWidth(context);
		screenHeight = DisplayUtils.getScreenHeight(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores both measure specs and skips super.onMeasure, so the video's own aspect ratio
		// plays no part in the size.
		setMeasuredDimension(screenWidth, screenHeight);
	}

}
