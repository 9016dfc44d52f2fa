/*
 * Stand-in (shrunk name) for the sharing service's share dialog. The service's app is not on the
 * device, so no content can be shown and showing it is refused.
 */
package com.facebook.share.a;

import android.app.Activity;

import com.facebook.FacebookException;
import com.facebook.f;
import com.facebook.j;

public class c {
	private j<com.facebook.share.p.a_2> callback;

	public c(Activity activity) {
	}

	/** Whether content of this kind can be shown: never. */
	public static boolean a(Class<?> contentType) {
		return false;
	}

	public void a(f callbackManager, j<com.facebook.share.p.a_2> callback) {
		this.callback = callback;
	}

	public void a(Object content) {
		if (callback != null) {
			callback.onError(new FacebookException("sharing service not available"));
		}
	}
}
