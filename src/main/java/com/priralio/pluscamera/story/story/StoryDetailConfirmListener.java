/*
 * Handles the answer from a two-button dialog on the story detail screen: on confirm it calls
 * removeMedia on the activity's story database with its story URI, cancels and then refreshes the
 * notification, and finishes the activity.
 */
package com.priralio.pluscamera.story.story;

import android.view.View;

import com.priralio.pluscamera.story.noti.NotificationHelper;
import com.priralio.pluscamera.story.views.TextTwoButtonDialog;

class StoryDetailConfirmListener implements TextTwoButtonDialog.TwoButtonClickListener {
  final StoryContentDetailActivity activity;
  
  StoryDetailConfirmListener(StoryContentDetailActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onButtonClick(View view, boolean confirmed) {
    if (confirmed) {
      this.activity.storyDatabase.removeMedia(this.activity.storyUri);
      NotificationHelper.cancelNotification(this.activity.context);
      NotificationHelper.refreshNotification(this.activity.context);
      this.activity.finish();
    } 
    // Runs for either answer, so declining only closes the dialog.
    this.activity.dismissDialog(this.activity.alertDialog);
  }
}
