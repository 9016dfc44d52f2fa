/*
 * Runs the wrapped task and then releases the completion lock in a finally block, so the lock is
 * freed even when the task throws.
 */
package com.priralio.pluscamera.story.scenario;

class ReleasingRunnable implements Runnable {

  final AsyncTaskBase.TaskCompletionLock releaser;
  final Runnable delegate;

  ReleasingRunnable(final AsyncTaskBase.TaskCompletionLock releaser, final Runnable delegate) {
    this.releaser = releaser;
    this.delegate = delegate;
  }

  @Override
  public void run() {
    try {
      this.delegate.run();
    } finally {
      this.releaser.release();
    }
  }
}
