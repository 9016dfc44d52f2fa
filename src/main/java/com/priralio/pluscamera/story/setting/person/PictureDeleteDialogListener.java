/*
 * Confirms deletion of the pictures selected in the picture grid. A positive answer shows loading
 * and hands a remove task over the adapter's selected items to TaskExecutor. The popup is
 * dismissed on either answer.
 */
package com.priralio.pluscamera.story.setting.person;

import android.view.View;

import com.obrara.imageframework.util.task.TaskExecutor;
import com.priralio.pluscamera.story.views.TextTwoButtonDialog;

class PictureDeleteDialogListener implements TextTwoButtonDialog.TwoButtonClickListener {
    final SettingPersonPictureActivity activity;

    PictureDeleteDialogListener(SettingPersonPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(View view, boolean isPositive) {
        if(isPositive) {
            activity.showLoading();
            TaskExecutor.getInstance().execute(activity.new PersonRemoveTask(activity.adapter.getSelectedItems()));
        }
        activity.dismissDialog(activity.deletePopup);
    }
}
