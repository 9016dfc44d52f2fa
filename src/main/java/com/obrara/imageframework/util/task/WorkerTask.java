/*
 * An abstract PriorityRunnable that adds no behaviour; subclasses supply run and a priority.
 */
package com.obrara.imageframework.util.task;

public abstract class WorkerTask extends PriorityRunnable {
    public WorkerTask(int priority) {
        super(priority);
    }
}
