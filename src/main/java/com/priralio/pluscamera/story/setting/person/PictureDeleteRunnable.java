/*
 * Updates the picture screen after its remove task. The removed images leave the person's list,
 * the title is refreshed and the delete bar is hidden. The adapter returns to mode 0 and the
 * activity's resultCode becomes RESULT_OK. Loading is cleared before the toast appears.
 */
package com.priralio.pluscamera.story.setting.person;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.priralio.pluscamera.R;

class PictureDeleteRunnable implements Runnable {
    final SettingPersonPictureActivity.PersonRemoveTask holder;

    PictureDeleteRunnable(SettingPersonPictureActivity.PersonRemoveTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // Images are removed before updateTitle, so the title is built from the shortened list.
        holder.activity.person.images.removeAll(holder.imageList);
        holder.activity.updateTitle();
        holder.activity.deleteLayout.setVisibility(View.GONE);
        holder.activity.adapter.setMode(0, false);
        holder.activity.resultCode = Activity.RESULT_OK;
        holder.activity.removeLoadingView();
        Toast.makeText(holder.activity.self, holder.activity.getString(R.string.setting_person_image_delete_toast_msg), Toast.LENGTH_SHORT).show();
    }
}
