/*
 * Body run on the worker thread: it marks the task as invoked, sets default thread priority, runs
 * doInBackground with the inherited params, and returns the value from postResult.
 */
package com.priralio.pluscamera.story.scenario;

import android.os.Process;

class ScenarioAsyncCallable extends AsyncTaskBase.WorkerCallable {

  final AsyncTaskBase task;

  ScenarioAsyncCallable(final AsyncTaskBase task) {
    this.task = task;
  }

  @Override
  public Object call() throws Exception {
    this.task.taskInvoked.set(true);
    Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
    return this.task.postResult(this.task.doInBackground(this.params));
  }
}
