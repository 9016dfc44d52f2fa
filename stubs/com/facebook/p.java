/*
 * Stand-in (shrunk name) for the sign-in and sharing service's set-up: there is nothing to set up.
 */
package com.facebook;

import android.content.Context;

public final class p {
	private p() {
	}

	public static void a(Context applicationContext) {
	}
}
