/*
 * A singleton TaskExecutor with its own pool of threads named TaskManager-n; addTask only calls
 * execute, so PriorityRunnable priorities apply.
 */
package com.obrara.imageframework.util.task;

public class TaskManager extends TaskExecutor {
    private static TaskManager instance;

    private TaskManager() {
        super("TaskManager");
    }

    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public void addTask(Runnable task) {
        execute(task);
    }
}
