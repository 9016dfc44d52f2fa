/*
 * Runnable that, when run, makes the activity held by the given prepare task show its
 * validation-failure message.
 */
package com.priralio.pluscamera.story.movie;

class ActivityCallRunnable implements Runnable {
  final MovieEditMainActivity.PrepareTask activity; 
  ActivityCallRunnable(MovieEditMainActivity.PrepareTask task){
      this.activity = task;
  }
@Override
public void run() {
    activity.activity.showValidateFail();
}
}
