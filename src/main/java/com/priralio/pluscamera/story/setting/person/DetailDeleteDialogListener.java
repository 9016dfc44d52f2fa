/*
 * Confirms deletion of the one picture shown on the detail screen. A positive answer shows loading
 * and hands a delete task to TaskExecutor. The popup is dismissed on either answer.
 */
package com.priralio.pluscamera.story.setting.person;

import android.view.View;

import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.imageframework.util.task.TaskExecutor;
import com.priralio.pluscamera.story.views.TextTwoButtonDialog;

import java.util.ArrayList;

class DetailDeleteDialogListener implements TextTwoButtonDialog.TwoButtonClickListener {
    final SettingPersonPictureDetailActivity activity;

    DetailDeleteDialogListener(SettingPersonPictureDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(View view, boolean isPositive) {
        if(isPositive) {
            activity.showLoading();
            // The task takes a list, so the single image is wrapped in a one-element list.
            ArrayList<FaceInfo> faceinfos = new ArrayList<>();
            faceinfos.add(activity.image);
            TaskExecutor.getInstance().execute(activity.new PersonPictureDeleteTask(faceinfos));
        }
        activity.dismissDialog(activity.deletePopup);
    }
}
