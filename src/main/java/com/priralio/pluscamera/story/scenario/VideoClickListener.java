/*
 * Selects video (type 3) only when the dialog has at least one image. With zero images the click
 * changes nothing, even when type 5 triggers it.
 */
package com.priralio.pluscamera.story.scenario;

import android.view.View;

class VideoClickListener implements View.OnClickListener {

  final ScenarioAddDialog dialog;

  VideoClickListener(final ScenarioAddDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    if (this.dialog.imageCount > 0) {
      this.dialog.selectedType = 3;
      this.dialog.selectType(this.dialog.selectedType);
    }
  }
}
