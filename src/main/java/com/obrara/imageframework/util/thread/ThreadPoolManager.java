/*
 * A singleton TaskExecutor with its own separate pool of threads named ThreadPoolManager-n; it
 * adds nothing to the base class.
 */
package com.obrara.imageframework.util.thread;

import com.obrara.imageframework.util.task.TaskExecutor;

public class ThreadPoolManager extends TaskExecutor {
    private static ThreadPoolManager instance;

    private ThreadPoolManager() {
        super("ThreadPoolManager");
    }

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }
}
