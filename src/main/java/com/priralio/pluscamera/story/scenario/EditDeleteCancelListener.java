/*
 * Answers the dialog about deleting the whole story.
 */
package com.priralio.pluscamera.story.scenario;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.priralio.pluscamera.story.story.StoryActivity;
import com.priralio.pluscamera.story.views.TextTwoButtonDialog;

class EditDeleteCancelListener implements TextTwoButtonDialog.TwoButtonClickListener {

  final ScenarioEditActivity activity;

  EditDeleteCancelListener(final ScenarioEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onButtonClick(final View v, final boolean isOK) {
    // OK removes the media at mediaUri from the scene database and then leaves the editor. Any
    // other answer only dismisses the dialog.
    if (isOK) {
      this.activity.sceneDatabase.removeMedia(this.activity.mediaUri);

      // When opened from UBox, the launching intent is returned with "delete.ubox.story" set,
      // under RESULT_CANCELED.
      if (this.activity.fromUBox) {
        final Intent intent = this.activity.getIntent();
        intent.putExtra("delete.ubox.story", true);
        this.activity.setResult(Activity.RESULT_CANCELED, intent);
        this.activity.finish();
      } else {
        final Intent intent = new Intent(this.activity, StoryActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing StoryActivity and removes the activities
        // above it, instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.activity.startActivity(intent);
        this.activity.finish();
      }
    } else {
      this.activity.dismissDialog(this.activity.dialog);
    }
  }
}
