/*
 * An abstract PriorityRunnable that adds no behaviour; subclasses supply run and a priority.
 */
package com.obrara.imageframework.util.thread;

import com.obrara.imageframework.util.task.PriorityRunnable;

public abstract class Task extends PriorityRunnable {
    public Task(int priority) {
        super(priority);
    }
}
