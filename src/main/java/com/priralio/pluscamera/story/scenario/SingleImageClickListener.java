/*
 * Marks the single-image option as chosen by setting the dialog's selected type to 0 and updating
 * its radio images.
 */
package com.priralio.pluscamera.story.scenario;

import android.view.View;

class SingleImageClickListener implements View.OnClickListener {

  final ScenarioAddDialog dialog;

  SingleImageClickListener(final ScenarioAddDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    this.dialog.selectedType = 0;
    this.dialog.selectType(this.dialog.selectedType);
  }
}
