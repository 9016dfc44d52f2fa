/*
 * A singleton TaskExecutor with its own pool of threads named AnimationQueue-n; enqueue only calls
 * execute, so PriorityRunnable priorities still apply.
 */
package com.obrara.imageframework.util.task;

public class AnimationQueue extends TaskExecutor {
    private static AnimationQueue instance;

    private AnimationQueue() {
        super("AnimationQueue");
    }

    public static synchronized AnimationQueue getInstance() {
        if (instance == null) {
            instance = new AnimationQueue();
        }
        return instance;
    }

    public void enqueue(Runnable task) {
        execute(task);
    }
}
