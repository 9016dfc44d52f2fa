/*
 * Passes info messages straight to the precondition package's Logger.
 */
package com.obrara.imageframework.util;

import com.obrara.precondition.Logger;

public class FrameworkLogger {
    public static void info(String tag, String message) {
        Logger.info(tag, message);
    }
}
