/*
 * Grid change listener whose item-changed and item-moved callbacks both do nothing, so grid
 * reorders cause no updates here.
 */
package com.priralio.pluscamera.story.scenario;

class GridEmptyListener implements ScenarioEditGridView.ItemChangeListener {

  final ScenarioEditActivity activity;

  GridEmptyListener(final ScenarioEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemChanged(int startPosition) {
  }

  @Override
  public void onItemMoved(int from, int to) {
  }
}
