package com.priralio.pluscamera.story.scenario;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Background task of the story screens: doInBackground runs on a pool thread, one task after
 * another, and onPostExecute or onCancelled runs on the main thread with its result.
 */
public abstract class AsyncTaskBase<Params, Progress, Result> {

    private static final ThreadPoolExecutor THREAD_POOL = new ThreadPoolExecutor(1, 4, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(128), new AsyncTaskThreadFactory());

    /** Runs the tasks one at a time, in the order they were started. */
    private static final TaskCompletionLock SERIAL_EXECUTOR = new TaskCompletionLock();

    private static final int MESSAGE_POST_RESULT = 1;
    private static final Handler HANDLER = new ResultHandler();

    final AtomicBoolean taskInvoked = new AtomicBoolean();
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private final WorkerCallable<Params, Result> worker;
    private final ScenarioFutureTask future;
    private boolean started;

    public AsyncTaskBase() {
        worker = new ScenarioAsyncCallable(this);
        future = new ScenarioFutureTask(this, worker);
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    /** Starts the task; it may be started once only. Call on the main thread. */
    @SafeVarargs
    public final AsyncTaskBase<Params, Progress, Result> execute(Params... params) {
        if (started) {
            throw new IllegalStateException("Cannot execute task: a task can be executed only once");
        }
        started = true;
        onPreExecute();
        worker.params = params;
        SERIAL_EXECUTOR.execute(future);
        return this;
    }

    /** Waits for doInBackground to end and returns its result. */
    public final Result get() throws InterruptedException, ExecutionException {
        return (Result) future.get();
    }

    /** Hands the result to the main thread. */
    Result postResult(Result result) {
        HANDLER.obtainMessage(MESSAGE_POST_RESULT, new TaskResult(this, result)).sendToTarget();
        return result;
    }

    /** Called when the future ends: posts the result unless doInBackground already did. */
    void finishTask(Object result) {
        if (!taskInvoked.get()) {
            postResult((Result) result);
        }
    }

    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
    }

    abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    /** Runs one task at a time; each releases the next when it ends. */
    static class TaskCompletionLock {
        private final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        private Runnable active;

        synchronized void execute(Runnable runnable) {
            tasks.offer(new ReleasingRunnable(this, runnable));
            if (active == null) {
                release();
            }
        }

        synchronized void release() {
            active = tasks.poll();
            if (active != null) {
                THREAD_POOL.execute(active);
            }
        }
    }

    private static class TaskResult {
        final AsyncTaskBase task;
        final Object result;

        TaskResult(AsyncTaskBase task, Object result) {
            this.task = task;
            this.result = result;
        }
    }

    private static class ResultHandler extends Handler {
        ResultHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            TaskResult taskResult = (TaskResult) msg.obj;
            taskResult.task.finish(taskResult.result);
        }
    }
}
