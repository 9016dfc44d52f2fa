package com.priralio.pluscamera.story;

import java.lang.reflect.Field;

/**
 * The story singletons keep the Context they were first made with; each test starts them again
 * with its own application.
 */
public final class StoryTestSupport {

    private StoryTestSupport() {
    }

    public static void resetSingletons(Class<?>... types) throws Exception {
        for (Class<?> type : types) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
