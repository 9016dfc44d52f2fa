/*
 * Stand-in for the sign-in service's app event logger: activation and deactivation of a screen
 * are not reported anywhere.
 */
package com.facebook.appevents;

import android.content.Context;

public final class AppEventsLogger {
	private AppEventsLogger() {
	}

	public static void activateApp(Context context) {
	}

	public static void deactivateApp(Context context) {
	}
}
