/*
 * Closes the add dialog on click without calling its select listener, so no type is reported.
 */
package com.priralio.pluscamera.story.scenario;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

  final ScenarioAddDialog dialog;

  CancelClickListener(final ScenarioAddDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    this.dialog.dismiss();
  }
}
