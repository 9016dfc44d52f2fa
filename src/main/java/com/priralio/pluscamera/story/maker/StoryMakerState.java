package com.priralio.pluscamera.story.maker;

/**
 * Whether the automatic movie diary is being made: from the start of the image analysis until the
 * story is made or given up.
 */
public final class StoryMakerState {

    private static volatile boolean making;

    private StoryMakerState() {
    }

    public static void markStarted() {
        making = true;
    }

    public static void markFinished() {
        making = false;
    }
}
