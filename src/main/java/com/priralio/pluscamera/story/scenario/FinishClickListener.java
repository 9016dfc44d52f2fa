/*
 * Closes the category screen on click without setting a result, so no selection is returned.
 */
package com.priralio.pluscamera.story.scenario;

import android.view.View;

class FinishClickListener implements android.view.View.OnClickListener {

  final ScenarioCategoryActivity activity;

  FinishClickListener(final ScenarioCategoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    this.activity.finish();
  }
}
