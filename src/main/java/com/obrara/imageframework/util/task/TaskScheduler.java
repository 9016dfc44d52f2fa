package com.obrara.imageframework.util.task;

/**
 * A singleton TaskExecutor with its own pool of threads named TaskScheduler-n; schedule only calls
 * execute, so PriorityRunnable priorities apply.
 */
public class TaskScheduler extends TaskExecutor {
    private static TaskScheduler instance;

    private TaskScheduler() {
        super("TaskScheduler");
    }

    public static synchronized TaskScheduler getInstance() {
        if (instance == null) {
            instance = new TaskScheduler();
        }
        return instance;
    }

    public void schedule(Runnable task) {
        execute(task);
    }
}
