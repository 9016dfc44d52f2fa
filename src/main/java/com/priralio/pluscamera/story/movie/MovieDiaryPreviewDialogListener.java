/*
 * Handles the delete prompt on the movie diary preview. The right button confirms deletion: it
 * reports an analytics event, shows a toast, removes the media record for the current JSON URI,
 * clears the UBox-share and movie notifications, and finishes the activity. The left button only
 * dismisses the prompt.
 */
package com.priralio.pluscamera.story.movie;

import android.view.View;

import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.noti.NotificationHelper;
import com.priralio.pluscamera.story.views.TextTwoButtonDialog;
import com.priralio.pluscamera.util.ToastUtil;

class MovieDiaryPreviewDialogListener implements TextTwoButtonDialog.TwoButtonClickListener {
    final MovieEditMainActivity activity;

    MovieDiaryPreviewDialogListener(MovieEditMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(View v, boolean isRightButton) {
        if (isRightButton) {
            // The event category depends on whether the editor runs in UBox mode. The action code
            // is the same delete-file code in both branches.
            if (activity.isUboxMode()) {
                AppMain.sendActionEvent(activity.context,
                        activity.context.getString(R.string.events_code_ubox_movie_diary_preview),
                        activity.context.getString(R.string.events_code_movie_diary_delete_file),
                        null);
            } else {
                AppMain.sendActionEvent(activity.context,
                        activity.context.getString(R.string.events_code_movie_diary_preview),
                        activity.context.getString(R.string.events_code_movie_diary_delete_file),
                        null);
            }

            ToastUtil.showToast(activity, R.string.obrara_story_story_detail_alert_toast);
            // Deletes the media record behind the diary just shown. The two notifications are
            // cleared afterwards so they no longer point at it.
            activity.storyDatabase.removeMedia(activity.jsonUri);
            NotificationHelper.clearUboxShareNotification(activity.context);
            NotificationHelper.clearMovieNotification(activity.context);
            // finish() does not return early, so execution still reaches the dialog release below.
            activity.finish();
        }

        // Runs for both buttons, so the prompt is released whether the user confirmed or
        // cancelled.
        activity.releaseDialog(activity.detailAlertDialog);
    }
}
