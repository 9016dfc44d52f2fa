/*
 * Handles the two buttons of the cancel-search popup. The non-cancel button stops the analysis and
 * clears its notification. It then opens the person list when saved persons exist, or resets the
 * search screen when there are none. Either button closes the popup.
 */
package com.priralio.pluscamera.story.setting.person;

import android.content.Intent;
import android.view.View;

import com.obrara.imageanalysis.analysis.AnimationController;
import com.priralio.pluscamera.story.noti.NotificationHelper;
import com.priralio.pluscamera.story.views.TitleTextTwoButtonDialog;

import java.util.ArrayList;

class CancelSearchDialogListener implements TitleTextTwoButtonDialog.TitleButtonClickListener {
    final SettingPersonSearchActivity activity;

    CancelSearchDialogListener(SettingPersonSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(View view, boolean isCancel) {
        // With isCancel true the analysis keeps running and only the popup is dismissed.
        if (!isCancel) {
            AnimationController.getInstance(activity).cancelAnalysis();
            NotificationHelper.cancelNotification(activity.getApplicationContext());

            ArrayList<PersonData> persons = PersonManager.getInstance(activity).loadPersons();
            if (persons != null && !persons.isEmpty()) {
                Intent intent = new Intent(activity, SettingPersonActivity.class);
                activity.startWithTransition(intent);
                activity.finish();
            } else {
                activity.resetViews();
            }
        }
        // Runs on both paths, even after finish().
        activity.dismissDialog(activity.cancelPopup);
    }
}
