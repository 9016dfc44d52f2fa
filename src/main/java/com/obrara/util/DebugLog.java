/*
 * Static wrappers over android.util.Log: log writes at debug level, under the fixed "DebugLog" tag
 * unless a tag is given, and e writes at error level.
 */
package com.obrara.util;

import android.util.Log;

/**
 * Debug log lines of the app, through android.util.Log.
 */
public final class DebugLog {

    private static final String TAG = "DebugLog";

    private DebugLog() {
    }

    public static void log(final String message) {
        Log.d(TAG, message);
    }

    public static void log(final String tag, final String message) {
        Log.d(tag, message);
    }

    public static void e(final String tag, final String message) {
        Log.e(tag, message);
    }
}
