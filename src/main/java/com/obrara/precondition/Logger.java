package com.obrara.precondition;

import android.util.Log;

/**
 * 공용 로그 출력. 모든 메소드는 static이며 android.util.Log로 출력한다.
 */
public final class Logger {

    private static final String TAG = "Obrara";

    private static final Logger INSTANCE = new Logger();

    private static boolean enabled = true;

    private Logger() {
    }

    public static Logger getInstance() {
        return INSTANCE;
    }

    public static void setEnabled(final boolean value) {
        enabled = value;
    }

    public static boolean isDebugEnabled() {
        return enabled && Log.isLoggable(TAG, Log.DEBUG);
    }

    public static boolean isInfoEnabled() {
        return enabled && Log.isLoggable(TAG, Log.INFO);
    }

    /** 호출한 곳의 클래스와 메소드 이름 */
    private static String caller() {
        final StackTraceElement[] trace = new Throwable().getStackTrace();
        final StackTraceElement element = trace[Math.min(2, trace.length - 1)];
        return element.getClassName() + "." + element.getMethodName() + "()";
    }

    private static void write(final int priority, final String tag, final String message, final Throwable tr) {
        if (!enabled) {
            return;
        }
        final String text = tr == null ? String.valueOf(message) : message + '\n' + Log.getStackTraceString(tr);
        Log.println(priority, tag, text);
    }

    public static void trace() {
        write(Log.VERBOSE, TAG, caller(), null);
    }

    public static void trace(final String message) {
        write(Log.VERBOSE, TAG, caller() + " " + message, null);
    }

    public static void verbose(final String message) {
        write(Log.VERBOSE, TAG, message, null);
    }

    public static void verbose(final String tag, final String message) {
        write(Log.VERBOSE, tag, message, null);
    }

    public static void debug() {
        write(Log.DEBUG, TAG, caller(), null);
    }

    public static void debug(final String message) {
        write(Log.DEBUG, TAG, message, null);
    }

    public static void debug(final String tag, final String message) {
        write(Log.DEBUG, tag, message, null);
    }

    public static void d(final String message) {
        write(Log.DEBUG, TAG, message, null);
    }

    public static void d(final String tag, final String message) {
        write(Log.DEBUG, tag, message, null);
    }

    public static void log(final String message) {
        write(Log.DEBUG, TAG, message, null);
    }

    public static void log(final String tag, final String message) {
        write(Log.DEBUG, tag, message, null);
    }

    public static void print(final String message) {
        write(Log.INFO, TAG, message, null);
    }

    public static void info(final String message) {
        write(Log.INFO, TAG, message, null);
    }

    public static void info(final String tag, final String message) {
        write(Log.INFO, tag, message, null);
    }

    public static void warn(final String message) {
        write(Log.WARN, TAG, message, null);
    }

    public static void warn(final String tag, final String message) {
        write(Log.WARN, tag, message, null);
    }

    public static void error(final String message) {
        write(Log.ERROR, TAG, message, null);
    }

    public static void error(final String tag, final String message) {
        write(Log.ERROR, tag, message, null);
    }

    public static void error(final String tag, final String message, final Throwable tr) {
        write(Log.ERROR, tag, message, tr);
    }

    public static void e(final String tag, final String message, final Throwable tr) {
        write(Log.ERROR, tag, message, tr);
    }

    public static void logError(final String tag, final String message, final Throwable tr) {
        write(Log.ERROR, tag, message, tr);
    }
}
