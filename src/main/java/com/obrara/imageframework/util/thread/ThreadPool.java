/*
 * A singleton TaskExecutor whose execute runs NamedRunnable tasks through runNamed, so the worker
 * thread carries the task's name while it runs. Other tasks pass through unchanged.
 */
package com.obrara.imageframework.util.thread;

import com.obrara.imageframework.util.task.TaskExecutor;

/**
 * 분석 작업용 스레드 풀. {@link NamedRunnable}은 제 이름으로 실행.
 */
public class ThreadPool extends TaskExecutor {
    private static ThreadPool instance;

    private ThreadPool() {
        super("ThreadPool");
    }

    public static synchronized ThreadPool getInstance() {
        if (instance == null) {
            instance = new ThreadPool();
        }
        return instance;
    }

    @Override
    public void execute(final Runnable task) {
        if (task instanceof NamedRunnable) {
            // The anonymous wrapper is not a PriorityRunnable, so named tasks always queue at
            // priority 0.
            super.execute(new Runnable() {
                @Override
                public void run() {
                    ((NamedRunnable) task).runNamed();
                }
            });
        } else {
            super.execute(task);
        }
    }
}
