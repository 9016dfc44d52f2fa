/*
 * Static wrappers that pass debug and error messages straight to Logger, unchanged.
 */
package com.obrara.imageanalysis.util;

import com.obrara.precondition.Logger;

public class AnalysisLogger {
    public static void debug(String tag, String message) {
        Logger.debug(tag, message);
    }

    public static void error(String tag, String message, Throwable tr) {
        Logger.error(tag, message, tr);
    }
}
