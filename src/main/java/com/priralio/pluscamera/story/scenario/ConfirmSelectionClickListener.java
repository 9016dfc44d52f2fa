/*
 * Returns the category screen's selected items to its caller under the key "stringDataList" with
 * RESULT_OK, then finishes, so the caller reads them in onActivityResult.
 */
package com.priralio.pluscamera.story.scenario;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ConfirmSelectionClickListener implements android.view.View.OnClickListener {

  final ScenarioCategoryActivity activity;

  ConfirmSelectionClickListener(final ScenarioCategoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    final Intent intent = new Intent();
    intent.putStringArrayListExtra("stringDataList", this.activity.selectedItems);
    this.activity.setResult(Activity.RESULT_OK, intent);
    this.activity.finish();
  }
}
