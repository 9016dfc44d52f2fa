/*
 * Runs work on a fixed pool of up to four daemon threads whose waiting queue is a
 * PriorityBlockingQueue. Each task is wrapped in an Entry, a FutureTask that orders by the wrapped
 * PriorityRunnable's priority, or 0 for anything else, then by submission order. getInstance
 * lazily builds the shared default pool, and subclasses build independent pools through the
 * protected constructor.
 */
package com.obrara.imageframework.util.task;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 작업 스레드 풀. {@link PriorityRunnable}은 우선순위 순서로, 다른 작업은 우선순위 0으로 실행.
 */
public class TaskExecutor {
    private static final int THREADS = 4;
    private static TaskExecutor instance;

    private final ThreadPoolExecutor executor;

    protected TaskExecutor(final String name) {
        final AtomicInteger count = new AtomicInteger();
        // Core and maximum are both 4, so with an unbounded queue the pool never grows past 4
        // threads. Priority only reorders tasks that wait: while fewer than 4 threads run, a new
        // task gets its own thread at once.
        executor = new ThreadPoolExecutor(THREADS, THREADS, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                        t.setDaemon(true);
                        return t;
                    }
                });
        // Idle threads, core ones included, end after 30 s, so an unused pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor("TaskExecutor");
        }
        return instance;
    }

    public void execute(Runnable task) {
        // The Future is dropped, so an exception thrown by task stays inside the Entry and is not
        // reported.
        executor.execute(new Entry<Object>(task, null));
    }

    public Future<?> submit(Runnable task) {
        Entry<Object> entry = new Entry<Object>(task, null);
        executor.execute(entry);
        return entry;
    }

    public <T> Future<T> submit(Callable<T> task) {
        Entry<T> entry = new Entry<T>(task);
        executor.execute(entry);
        return entry;
    }

    /** 큐에서 우선순위로 정렬되는 작업 */
    private static class Entry<T> extends FutureTask<T> implements Comparable<Entry<?>> {
        private static final AtomicInteger sequence = new AtomicInteger();
        private final PriorityRunnable prioritized;
        /**
         * One counter serves every Entry in every pool, so tasks of equal priority run in
         * submission order.
         */
        private final int order = sequence.getAndIncrement();

        Entry(Runnable task, T result) {
            super(task, result);
            prioritized = task instanceof PriorityRunnable ? (PriorityRunnable) task : null;
        }

        Entry(Callable<T> task) {
            super(task);
            prioritized = null;
        }

        @Override
        public int compareTo(Entry<?> other) {
            int mine = prioritized != null ? prioritized.getPriority() : 0;
            int theirs = other.prioritized != null ? other.prioritized.getPriority() : 0;
            if (mine != theirs) {
                return mine > theirs ? -1 : 1;
            }
            return order < other.order ? -1 : (order == other.order ? 0 : 1);
        }
    }
}
