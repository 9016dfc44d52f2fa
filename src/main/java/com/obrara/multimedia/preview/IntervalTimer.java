/*
 * Drives a fixed-period callback from a background thread: start() launches a TickTask on the
 * AsyncTask thread pool, whose loop wakes about every 2 ms and calls the current listener once
 * nextTickNanos has passed, then moves that deadline one interval on. stop() cancels the task with
 * interruption and clears running, which ends the loop. The listener starts as a no-op, can be
 * replaced at any time, and onTick runs on the pool thread.
 */
package com.obrara.multimedia.preview;

import android.os.AsyncTask;
import com.obrara.precondition.Preconditions;

final class IntervalTimer {

    interface TickListener {

        TickListener NULL_OBJECT = new NullTickListener();

        void onTick();
    }

    private final long intervalNanos;
    private boolean running = false;
    private long nextTickNanos;
    private TickTask task;
    private TickListener listener;

    IntervalTimer(final int intervalMillis) {
        Preconditions.checkPositive(intervalMillis);
        this.listener = TickListener.NULL_OBJECT;
        // The long literal makes the product long, so 40 ms gives 40,000,000 ns.
        this.intervalNanos = intervalMillis * 1000000L;
    }

    void start() {
        if (!this.running) {
            this.running = true;
            this.task = new TickTask();
            this.task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new Void[0]);
        }
    }

    void stop() {
        if (this.running) {
            this.task.cancel(true);
            this.task = null;
            this.running = false;
        }
    }

    void setListener(final TickListener newListener) {
        Preconditions.checkNotNull(newListener);
        this.listener = newListener;
    }

    private class TickTask extends AsyncTask<Void, Void, Void> {

        protected Void tickLoop(final Void... params) {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            IntervalTimer.this.nextTickNanos = System.nanoTime()
                    + IntervalTimer.this.intervalNanos;

            try {
                while (IntervalTimer.this.running) {
                    Thread.sleep(2L, 0);
                    if (System.nanoTime() > IntervalTimer.this.nextTickNanos) {
                        IntervalTimer.this.listener.onTick();
                        // Adding the step keeps ticks on a fixed grid. If the loop falls three
                        // intervals behind, ticks fire on successive 2 ms passes until it catches
                        // up.
                        IntervalTimer.this.nextTickNanos +=
                                IntervalTimer.this.intervalNanos;
                    }
                }
            }
            catch (final InterruptedException ignored) {
            }
            return null;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            return tickLoop(params);
        }
    }
}
