package com.obrara.imageframework.util.task;

/**
 * A singleton TaskExecutor with its own pool of threads named WorkerQueue-n; add only calls
 * execute, so PriorityRunnable priorities apply.
 */
public class WorkerQueue extends TaskExecutor {
    private static WorkerQueue instance;

    private WorkerQueue() {
        super("WorkerQueue");
    }

    public static synchronized WorkerQueue getInstance() {
        if (instance == null) {
            instance = new WorkerQueue();
        }
        return instance;
    }

    public void add(Runnable task) {
        execute(task);
    }
}
