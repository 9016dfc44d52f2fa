/*
 * Stand-in for the sign-in and sharing service's set-up: there is nothing to set up.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	private FacebookSdk() {
	}

	public static void sdkInitialize(Context applicationContext) {
	}
}
