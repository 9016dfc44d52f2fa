/*
 * Leaves the scenario editor, first turning off grid drag-and-drop when the grid exists.
 */
package com.priralio.pluscamera.story.scenario;

import android.view.View;

class EditBackClickListener implements View.OnClickListener {

  final ScenarioEditActivity activity;

  EditBackClickListener(final ScenarioEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (this.activity.gridView != null) {
      this.activity.gridView.setIsDragDropEnable(false);
    }

    // While the visualizer is active, the editor is released and cleared and the scenario redrawn
    // inside one scene batch, so the changes are applied together before finishing.
    if (this.activity.visualizer.isActive()) {
      this.activity.sceneManager.beginBatch();
      this.activity.visualizerEditor.release();
      this.activity.visualizerEditor = null;
      this.activity.renderScenario();
      this.activity.sceneManager.endBatch();
    }
    this.activity.finish();
  }
}
