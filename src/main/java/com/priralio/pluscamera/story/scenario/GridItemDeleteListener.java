package com.priralio.pluscamera.story.scenario;

class GridItemDeleteListener implements ScenarioEditGridView.DeleteListener {

  final ScenarioEditActivity activity;

  GridItemDeleteListener(final ScenarioEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDelete() {
    // Refreshes the grid, then opens and ends a scene batch, so the preview takes the deletion up.
    this.activity.gridView.refresh();
    this.activity.sceneManager.beginBatch();
    this.activity.sceneManager.endBatch();
  }
}
