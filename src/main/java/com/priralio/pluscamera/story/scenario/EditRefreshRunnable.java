/*
 * Ends the first-resume loading. It clears the first-resume flag and hides the loading view, then
 * redraws the grid only if its adapter has already been created.
 */
package com.priralio.pluscamera.story.scenario;

class EditRefreshRunnable implements Runnable {

  final ScenarioEditActivity activity;

  EditRefreshRunnable(final ScenarioEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    this.activity.firstResume = false;
    this.activity.hideLoading();
    if (this.activity.sceneAdapter != null) {
      this.activity.sceneAdapter.notifyDataSetChanged();
    }
  }
}
