/*
 * Marks the collage option as chosen by setting the dialog's selected type to 1 and updating its
 * radio images.
 */
package com.priralio.pluscamera.story.scenario;

import android.view.View;

class CollageClickListener implements View.OnClickListener {

  final ScenarioAddDialog dialog;

  CollageClickListener(final ScenarioAddDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    this.dialog.selectedType = 1;
    this.dialog.selectType(this.dialog.selectedType);
  }
}
