/*
 * Thin wrapper over android.util.Log. Each method checks the public static loggingEnabled flag
 * and, when it is set, prepends the shared prefix to the message before writing at the matching
 * level. The WithStack variants print the exception's trace to standard error and then log only
 * the message, so the trace does not pass through Log.
 */
package com.priralio.pluscamera.util;

import android.util.Log;

/**
 * Util class for logging messages with tag to logcat. Application is able to disable logging through this class.
 */
public class LogUtil
{
    /** prefix string to identify application's log messages */
    private static String logPrefix = "[BnP] ";

    /** Application can disable logging with this variable */
    public static boolean loggingEnabled = true;

    /**
     * Every log call goes through here, so changing logPrefix relabels all messages.
     */
    private static String withPrefix(String message)
    {
        return logPrefix + message;
    }

    public static void warn(String tag, String message)
    {
        if (loggingEnabled)
        {
            Log.w(tag, withPrefix(message));
        }
    }

    public static void warn(String tag, String message, Throwable ex)
    {
        if (loggingEnabled)
        {
            Log.w(tag, withPrefix(message), ex);
        }
    }

    public static void error(String tag, String message)
    {
        if (loggingEnabled)
        {
            Log.e(tag, withPrefix(message));
        }
    }

    /**
     * Unlike warn with a Throwable, ex must be non-null here while logging is enabled, because
     * printStackTrace is called on it directly.
     */
    public static void errorWithStack(String tag, String message, Exception ex)
    {
        if (loggingEnabled)
        {
            ex.printStackTrace();
            Log.e(tag, withPrefix(message));
        }
    }

    public static void verbose(String tag, String message)
    {
        if (loggingEnabled)
        {
            Log.v(tag, withPrefix(message));
        }
    }

    public static void debug(String tag, String message)
    {
        if (loggingEnabled)
        {
            Log.d(tag, withPrefix(message));
        }
    }

    public static void info(String tag, String message)
    {
        if (loggingEnabled)
        {
            Log.i(tag, withPrefix(message));
        }
    }

    public static void infoWithStack(String tag, String message, Exception ex)
    {
        if (loggingEnabled)
        {
            ex.printStackTrace();
            Log.i(tag, withPrefix(message));
        }
    }
}
