/*
 * Mirrors GIF recording status into two parallel layouts, one for portrait and one for landscape,
 * and writes identical content to both. start records the start time and switches the icon and
 * text to recording. setCount then shows the seconds left in a 7000 ms window, and stop resets
 * everything to waiting. Visibility is derived from two flags: setVisible sets one and rotate sets
 * the other, and both recompute which layout, if any, is shown.
 */
package com.priralio.pluscamera.camera.photo;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.pluscamera.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class GifController {
	private static final boolean VISIBLE_GIF_FRAME_COUNT = false;
	private View mPortraitLayout;
	private ImageView mStatusIconP;
	private TextView mStatusP;
	private TextView mRemainTimeP;
	private TextView mCountP;
	private View mCountIconP;	
	
	private View mLandscapeLayout;
	private ImageView mStatusIconL;
	private TextView mStatusL;
	private TextView mRemainTimeL;
	private TextView mCountL;
	private View mCountIconL;	
	
	private long mStartTime;
	private long mRemainTime;
	private boolean mProgressed = false;
	
	/**
	 * Locale.US keeps a dot as the decimal separator on any device locale, and the pattern always
	 * prints two decimals.
	 */
	private DecimalFormat mRectFFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
	/**
	 * Both layouts stay hidden unless this is true. mPortrait then picks which of the two is
	 * shown.
	 */
	private boolean mVisible = false;
	private boolean mPortrait = true;
	
	public GifController(View portrait, View landscape) {
		mPortraitLayout = portrait;
		mStatusIconP = (ImageView) mPortraitLayout.findViewById(R.id.photo_module_gif_info_icon);
		mStatusP = (TextView) mPortraitLayout.findViewById(R.id.photo_module_gif_info_status);
		mRemainTimeP = (TextView) mPortraitLayout.findViewById(R.id.photo_module_gif_info_remain_time);
		mCountP = (TextView) mPortraitLayout.findViewById(R.id.photo_module_gif_info_count);
		mCountIconP = mPortraitLayout.findViewById(R.id.photo_module_gif_info_count_icon);		
		
		mLandscapeLayout = landscape;
		mStatusIconL = (ImageView) mLandscapeLayout.findViewById(R.id.photo_module_gif_info_icon);
		mStatusL = (TextView) mLandscapeLayout.findViewById(R.id.photo_module_gif_info_status);
		mRemainTimeL = (TextView) mLandscapeLayout.findViewById(R.id.photo_module_gif_info_remain_time);
		mCountL = (TextView) mLandscapeLayout.findViewById(R.id.photo_module_gif_info_count);
		mCountIconL = mLandscapeLayout.findViewById(R.id.photo_module_gif_info_count_icon);		
	}
	
	public void rotate(boolean portrait) {
		mPortrait = portrait;
		// The portrait layout shows only when visible and portrait, and the landscape layout only
		// when visible and not portrait, so at most one is ever shown.
		mPortraitLayout.setVisibility(mVisible && mPortrait ? View.VISIBLE : View.GONE);
		mLandscapeLayout.setVisibility(!mVisible || mPortrait ? View.GONE : View.VISIBLE);
	}
	
	public void setCount(int count) {
		// Only while recording, and the text is driven by elapsed time. 2500 ms after start gives
		// 4500 / 1000 = "4.50". Anything past 7000 ms is clamped to "0.00".
		if (mProgressed) {
			// remaining seconds of the 7 second recording window
			String remain =  mRectFFormat.format( Math.max(0, 7000 - (System.currentTimeMillis() - mStartTime))  / 1000f);
			mRemainTimeP.setText(remain);
			mRemainTimeL.setText(remain);
			Log.d("GifController", remain);
		}
	}
	
	public boolean isProgress() {
		return mProgressed;
	}
	
	public void stop() {
		mProgressed = false;
		
		mStatusIconP.setImageResource(R.drawable.btn_photo_shooting_waiting);
		mStatusP.setText(R.string.camera_photo_gif_waiting);

		mStatusIconL.setImageResource(R.drawable.btn_photo_shooting_waiting);
		mStatusL.setText(R.string.camera_photo_gif_waiting);
		
		mRemainTimeP.setText("");
		mRemainTimeL.setText("");
		Log.d("GifController", "stop");
	}
	
	public void start() {
		// The start time is reset only when not already recording, so repeated start calls keep
		// the countdown running from the first call.
		if (!mProgressed) {
			mStartTime = System.currentTimeMillis();
			
			mStatusIconP.setImageResource(R.drawable.btn_photo_shooting_recording);
			mStatusP.setText(R.string.camera_photo_gif_recoding);
	
			mStatusIconL.setImageResource(R.drawable.btn_photo_shooting_recording);
			mStatusL.setText(R.string.camera_photo_gif_recoding);
			
			mRemainTimeP.setText("");
			mRemainTimeL.setText("");
			Log.d("GifController", "start");
		}
		mProgressed = true;
	}
	
	public void setVisible(boolean visible) {
		mVisible = visible;
		mPortraitLayout.setVisibility(mVisible && mPortrait ? View.VISIBLE : View.GONE);
		mLandscapeLayout.setVisibility(!mVisible || mPortrait ? View.GONE : View.VISIBLE);
	}
}
