/*
 * Stand-in for the sharing service's share dialog. The service's app is not on the device, so no
 * content can be shown and showing it is refused.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

public class ShareDialog {
	private FacebookCallback<Sharer.Result> callback;

	public ShareDialog(Activity activity) {
	}

	/** Whether content of this kind can be shown: never. */
	public static boolean canShow(Class<?> contentType) {
		return false;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		this.callback = callback;
	}

	public void show(Object content) {
		if (callback != null) {
			callback.onError(new FacebookException("sharing service not available"));
		}
	}
}
