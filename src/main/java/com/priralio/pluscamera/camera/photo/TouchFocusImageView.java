/*
 * Draws a centred focus icon that pulses through a table of scale factors while autofocus runs,
 * then shows a completion icon. startFocusAnimation resets the frame index and posts to a Handler,
 * which steps the index about every 50 ms and redraws while mProgress is true. setFocusComplete
 * and setFocusFailed stop the posts; setFocusComplete also sets the index to -1 so onDraw shows
 * the end bitmap.
 */
package com.priralio.pluscamera.camera.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.priralio.pluscamera.R;

public class TouchFocusImageView extends View {

	/**
	 * -1 means focus is complete; at or past the table length, the last scale is held.
	 */
	int mAutoFocusIconIndex = 0;
	private Bitmap mFocusImage;
	private Bitmap mFocusEndImage;
	/**
	 * Grows to 1.15 by the fourth frame, then shrinks to 0.73; at 50 ms per step, the 13 frames
	 * take about 0.65 s.
	 */
	private float[] mAutoFocusScale = { 1.01f, 1.03f, 1.07f, 1.150f, 1.047f, 0.965f, 0.902f, 0.854f, 0.817f, 0.788f, 0.760f, 0.743f, 0.730f };
	boolean mProgress = false;

	public TouchFocusImageView(Context context) {
		super(context);
		init();
	}

	public TouchFocusImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TouchFocusImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mFocusImage = BitmapFactory.decodeResource(getResources(), R.drawable.btn_photo_setting_nor);
		mFocusEndImage = BitmapFactory.decodeResource(getResources(), R.drawable.btn_photo_setting_focus_complete);
	}

	public void startFocusAnimation() {
		mAutoFocusIconIndex = 0;
		// On the handler's thread the message is handled only after this method returns, so
		// mProgress is already true when it runs.
		mHandler.sendEmptyMessage(0);
		mProgress = true;
	}

	public void setFocusComplete() {
		mHandler.removeMessages(0);
		mAutoFocusIconIndex = -1;

		invalidate();
		mProgress = false;
	}

	/**
	 * Stops stepping without a redraw, so the last frame stays on screen.
	 */
	public void setFocusFailed() {
		mHandler.removeMessages(0);
		mProgress = false;
	}

	public boolean isFinish() {
		return !mProgress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mAutoFocusIconIndex == -1) {
			canvas.drawBitmap(mFocusEndImage, (getWidth() - mFocusEndImage.getWidth()) / 2,
			        (getHeight() - mFocusEndImage.getHeight()) / 2, null);
		}
		else if (mAutoFocusIconIndex >= mAutoFocusScale.length) {
			canvas.scale(mAutoFocusScale[mAutoFocusScale.length - 1], mAutoFocusScale[mAutoFocusScale.length - 1],
			        getWidth() / 2, getHeight() / 2);
			canvas.drawBitmap(mFocusImage, (getWidth() - mFocusImage.getWidth()) / 2,
			        (getHeight() - mFocusImage.getHeight()) / 2, null);
		}
		else {
			canvas.save();
			canvas.scale(mAutoFocusScale[mAutoFocusIconIndex], mAutoFocusScale[mAutoFocusIconIndex], getWidth() / 2,
			        getHeight() / 2);
			canvas.drawBitmap(mFocusImage, (getWidth() - mFocusImage.getWidth()) / 2,
			        (getHeight() - mFocusImage.getHeight()) / 2, null);
			canvas.restore();
		}
	}

	Handler mHandler = new Handler() {
		private long mLastUpdateTime = 0;

		@Override
		public void handleMessage(Message msg) {
			if (mProgress == false) {
				mLastUpdateTime = 0;
				return;
			}

			// A message arriving under 50 ms after the last step is re-posted 10 ms later, which
			// keeps steps at least 50 ms apart.
			if (mLastUpdateTime != 0 && System.currentTimeMillis() - mLastUpdateTime < 50) {
				mHandler.sendEmptyMessageDelayed(0, 10);
				return;
			}

			// Past the table end the index keeps rising, and the view keeps redrawing at the final
			// scale until progress stops.
			if (mAutoFocusIconIndex != -1) {
				mAutoFocusIconIndex++;
				invalidate();
				mHandler.sendEmptyMessageDelayed(0, 50);
			}
			mLastUpdateTime = System.currentTimeMillis();
		}
	};
}
