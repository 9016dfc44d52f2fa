/*
 * An abstract PriorityRunnable that adds no behaviour; subclasses supply run and a priority.
 */
package com.obrara.imageframework.util.task;

public abstract class PriorityTask extends PriorityRunnable {
    public PriorityTask(int priority) {
        super(priority);
    }
}
