/*
 * Stand-in for the sharing service's direct share. Nobody is signed in, so sharing is refused and
 * the callback hears of it.
 */
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public final class ShareApi {
	private ShareApi() {
	}

	public static void share(Object content, FacebookCallback<Sharer.Result> callback) {
		if (callback != null) {
			callback.onError(new FacebookException("sharing service not available"));
		}
	}
}
