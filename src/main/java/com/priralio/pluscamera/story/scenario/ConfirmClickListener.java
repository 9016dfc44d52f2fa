/*
 * Hands the dialog's current selected type to its select listener, then dismisses.
 * setOnSelectListener must have been called before this click.
 */
package com.priralio.pluscamera.story.scenario;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

  final ScenarioAddDialog dialog;

  ConfirmClickListener(final ScenarioAddDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    this.dialog.listener.onSelect(this.dialog.selectedType);
    this.dialog.dismiss();
  }
}
