/*
 * When an editor dialog is cancelled, grid drag-and-drop is turned back on and editing resumes;
 * gridView must already exist.
 */
package com.priralio.pluscamera.story.scenario;

import android.content.DialogInterface;

class EditCancelListener implements DialogInterface.OnCancelListener {

  final ScenarioEditActivity activity;

  EditCancelListener(final ScenarioEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    this.activity.gridView.setIsDragDropEnable(true);
    this.activity.editing = true;
  }
}
