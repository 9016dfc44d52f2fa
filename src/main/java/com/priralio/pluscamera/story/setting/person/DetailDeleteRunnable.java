/*
 * Completes a detail-screen delete on behalf of its task. The task's images are removed from the
 * person, loading is cleared and a short toast is shown. The updated person is then returned as
 * RESULT_OK, and the screen closes.
 */
package com.priralio.pluscamera.story.setting.person;

import android.app.Activity;
import android.widget.Toast;

import com.priralio.pluscamera.R;

class DetailDeleteRunnable implements Runnable {
    final SettingPersonPictureDetailActivity.PersonPictureDeleteTask holder;

    DetailDeleteRunnable(SettingPersonPictureDetailActivity.PersonPictureDeleteTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.activity.person.images.removeAll(holder.imageList);
        holder.activity.removeLoadingView();
        Toast.makeText(holder.activity.getApplicationContext(), holder.activity.getString(R.string.setting_person_image_delete_toast_msg), Toast.LENGTH_SHORT).show();
        // Without an intent no result is set, so the caller receives no updated person.
        if(holder.activity.intent != null) {
            holder.activity.intent.putExtra("personDataKey", holder.activity.person);
            holder.activity.setResult(Activity.RESULT_OK, holder.activity.intent);
        }
        holder.activity.finish();
    }
}
