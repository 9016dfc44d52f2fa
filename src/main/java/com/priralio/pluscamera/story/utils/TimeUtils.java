package com.priralio.pluscamera.story.utils;

/**
 * Length of a story, as the scenario screen shows it.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static String formatDuration(long millis) {
        return FileUrlUtils.formatTime(millis);
    }
}
