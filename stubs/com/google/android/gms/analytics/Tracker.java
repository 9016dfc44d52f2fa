/*
 * Stand-in for the analytics service's tracker: it keeps the current screen name and writes each
 * hit to logcat.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
	private final GoogleAnalytics.Logger logger;
	private String screenName;

	Tracker(GoogleAnalytics.Logger logger) {
		this.logger = logger;
	}

	/** Sets the screen name sent with the following hits; null clears it. */
	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	/** Sends one hit built by HitBuilders. */
	public void send(Map<String, String> hit) {
		Map<String, String> sent = new HashMap<String, String>(hit);
		if (screenName != null) {
			sent.put("screen", screenName);
		}
		if (logger.logLevel > 0) {
			Log.v("Tracker", sent.toString());
		}
	}

	/** Turns reporting of uncaught exceptions on or off; none are sent from here. */
	public void c(boolean enabled) {
	}
}
