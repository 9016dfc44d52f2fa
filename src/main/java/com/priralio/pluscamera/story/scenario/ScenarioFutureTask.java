/*
 * Future that reports the outcome to its task when it completes. A normal result goes to
 * finishTask, and a cancellation calls finishTask(null). A doInBackground failure is rethrown as a
 * RuntimeException carrying the original cause. An interruption is only logged, so finishTask is
 * not called in that case.
 */
package com.priralio.pluscamera.story.scenario;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import com.obrara.precondition.Logger;

class ScenarioFutureTask extends FutureTask {

  final AsyncTaskBase task;

  ScenarioFutureTask(final AsyncTaskBase task, final Callable callable) {
    super(callable);
    this.task = task;
  }

  @Override
  protected void done() {
    try {
      final Object result = this.get();
      this.task.finishTask(result);
    } catch (InterruptedException e) {
      Logger.d(e.getMessage());
    } catch (ExecutionException e) {
      throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
    } catch (CancellationException e) {
      this.task.finishTask(null);
    }
  }
}
