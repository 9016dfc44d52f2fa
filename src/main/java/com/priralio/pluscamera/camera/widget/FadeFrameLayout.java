/*
 * A frame layout that fades itself in when the zoom layer is shown and fades out to INVISIBLE 1.4
 * seconds after it is hidden. A show within that delay cancels the pending fade-out through the
 * handler. isShowing filters repeated calls, so a show or hide acts only on a change of state.
 */
package com.priralio.pluscamera.camera.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.priralio.pluscamera.camera.Util;

public class FadeFrameLayout extends FrameLayout implements ZoomLayerFadeListener{
	private static final String TAG = "FadeFrameLayout";
	private boolean isShowing = false;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HIDE:
				Util.fadeOut(FadeFrameLayout.this, View.INVISIBLE);
				break;
			}
		}
	};
	private static final int MSG_HIDE = 1;
	private static final int HIDE_DELAY = 1400; // 1.4 sec
	
	public FadeFrameLayout(Context context) {
		super(context);
	}
	public FadeFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public FadeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	public void showZoomLayer() {
		if(!isShowing){
			isShowing = true;
			// If the layout is still visible from the last show, only the delayed hide is dropped,
			// so the fade-in is not replayed.
			if(getVisibility() == View.VISIBLE){
				mHandler.removeMessages(MSG_HIDE);
			}else{
				Util.fadeIn(FadeFrameLayout.this);
			}
		}
	}
	
	@Override
	public void hideZoomLayer() {
		if(isShowing){
			isShowing = false;
			mHandler.sendEmptyMessageDelayed(MSG_HIDE, HIDE_DELAY);
		}
	}
	
}
