package com.obrara.multimedia.canvas;

import android.content.Context;

/**
 * Process-wide state of the canvas: the application context through which sources reach assets
 * and resources.
 */
public final class CanvasManager {

	public static final Environment environment = new Environment();

	private CanvasManager() {
	}

	public static final class Environment {

		private Context context;

		Environment() {
		}

		public synchronized boolean isInitialized() {
			return context != null;
		}

		public synchronized void initialize(Context context) {
			this.context = context.getApplicationContext();
		}

		/** The application context; null before initialize. */
		public synchronized Context getContext() {
			return context;
		}
	}
}
