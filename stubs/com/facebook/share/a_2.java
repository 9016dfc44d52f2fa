/*
 * Stand-in (shrunk name) for the sharing service's direct share. Nobody is signed in, so sharing
 * is refused and the callback hears of it.
 */
package com.facebook.share;

import com.facebook.FacebookException;
import com.facebook.j;

public final class a_2 {
	private a_2() {
	}

	public static void a(Object content, j<com.facebook.share.p.a_2> callback) {
		if (callback != null) {
			callback.onError(new FacebookException("sharing service not available"));
		}
	}
}
