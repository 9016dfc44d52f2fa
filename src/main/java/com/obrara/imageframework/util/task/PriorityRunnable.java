/*
 * Base for runnables ordered through compareTo, higher priority first, then by creation order.
 */
package com.obrara.imageframework.util.task;

/**
 * 우선순위를 가진 작업. 값이 클수록 먼저 실행되고, 같으면 먼저 넣은 순서.
 */
public abstract class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {
    private static long sequence;

    protected final int priority;
    private final long order;

    public PriorityRunnable(int priority) {
        this.priority = priority;
        synchronized (PriorityRunnable.class) {
            // The counter is shared by every subclass and guarded by the class lock, so ties fall
            // back to construction order, not submission order.
            order = sequence++;
        }
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public int compareTo(PriorityRunnable other) {
        if (priority != other.priority) {
            return priority > other.priority ? -1 : 1;
        }
        return order < other.order ? -1 : (order == other.order ? 0 : 1);
    }
}
