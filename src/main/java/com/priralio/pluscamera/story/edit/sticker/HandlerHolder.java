/*
 * Holds an activity and a Handler bound to the creating thread's looper; release drops both
 * references.
 */
package com.priralio.pluscamera.story.edit.sticker;

import android.app.Activity;
import android.os.Handler;

public class HandlerHolder {
	private static final String TAG = HandlerHolder.class.getSimpleName();
	private Handler handler;
	private Activity activity;

	public HandlerHolder(Activity activity) {
		this.activity = activity;
		handler = new Handler();
	}
	
	public void release() {
		activity = null;
		handler = null;
	}
	
}
