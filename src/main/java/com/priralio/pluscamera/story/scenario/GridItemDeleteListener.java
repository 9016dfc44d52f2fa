package com.priralio.pluscamera.story.scenario;

class GridItemDeleteListener implements ScenarioEditGridView.DeleteListener {

  final ScenarioEditActivity activity;

  GridItemDeleteListener(final ScenarioEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDelete() {
    // Refreshes the grid, then begins a scene batch. This listener never ends that batch.
    this.activity.gridView.refresh();
    this.activity.sceneManager.beginBatch();
  }
}
