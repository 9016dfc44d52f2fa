/*
 * A linear layout inflated from button_snapshot that shows a snapshot counter in a bold Roboto
 * font. setCount, increaseCount and resetCount update the count and its text together, and the
 * first two cap it at 999.
 */
package com.priralio.pluscamera.camera.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.pluscamera.R;

public class SnapShotButton extends LinearLayout {
	private TextView mTvCount;
	
	/**
	 * Upper cap on the count and on what is displayed.
	 */
	private static final int MAX_COUNT = 999;
	private int mCount;
	
	public SnapShotButton(Context context) {
		super(context);
		init(context);
	}

	public SnapShotButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SnapShotButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.button_snapshot, this);
		mTvCount = (TextView) view.findViewById(R.id.tv_count_snapshot);
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Bold.ttf");
		mTvCount.setTypeface(tf);
	}
	
	/**
	 * Only the upper bound is clamped: setCount(1500) shows 999, but a negative count is shown as
	 * given.
	 */
	public void setCount(int count){
		mCount = count;
		if(mCount > MAX_COUNT){
			mCount = MAX_COUNT;
		}
		mTvCount.setText(String.valueOf(mCount));
	}
	
	public void increaseCount(){
		// At 999 the increment gives 1000, which is pulled back to 999, so repeated calls stay at
		// the cap.
		mCount++;
		if(mCount > MAX_COUNT){
			mCount = MAX_COUNT;
		}
		mTvCount.setText(String.valueOf(mCount));
	}
	
	public void resetCount(){
		mCount = 0;
		mTvCount.setText(String.valueOf(mCount));
	}
	
}
