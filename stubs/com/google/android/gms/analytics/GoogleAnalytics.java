/*
 * Stand-in for the analytics service's entry point (a service that is not rebuilt here): it hands
 * out trackers that log their hits to logcat instead of sending them anywhere.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;
	private final Logger logger = new Logger();

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/** The service's logger. */
	public Logger getLogger() {
		return logger;
	}

	/** configResId names the tracker's settings file (res/xml). */
	public Tracker newTracker(int configResId) {
		return new Tracker(logger);
	}

	public static class Logger {
		int logLevel;

		public void setLogLevel(int level) {
			logLevel = level;
		}
	}
}
