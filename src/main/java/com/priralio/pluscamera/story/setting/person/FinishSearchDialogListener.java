/*
 * Handles the finish popup shown after analysis. Any button press opens the person list screen,
 * finishes the search screen and closes the popup.
 */
package com.priralio.pluscamera.story.setting.person;

import android.content.Intent;
import android.view.View;

import com.priralio.pluscamera.story.views.TitleTextTwoButtonDialog;

class FinishSearchDialogListener implements TitleTextTwoButtonDialog.TitleButtonClickListener {
    final SettingPersonSearchActivity activity;

    FinishSearchDialogListener(SettingPersonSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(View view, boolean isCancel) {
        Intent intent = new Intent(activity, SettingPersonActivity.class);
        activity.startActivity(intent);
        activity.finish();
        // Dismissed after finish(). isCancel is never read, and showFinishPopup hides the cancel
        // button anyway.
        activity.dismissDialog(activity.finishPopup);
    }
}
