/*
 * When an editor dialog is dismissed for any reason, grid drag-and-drop is re-enabled and editing
 * resumes; gridView must exist.
 */
package com.priralio.pluscamera.story.scenario;

import android.content.DialogInterface;

class EditDismissListener implements DialogInterface.OnDismissListener {

  final ScenarioEditActivity activity;

  EditDismissListener(final ScenarioEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    this.activity.gridView.setIsDragDropEnable(true);
    this.activity.editing = true;
  }
}
