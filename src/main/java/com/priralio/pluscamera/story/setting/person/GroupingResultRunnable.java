/*
 * Applies a merge task's result on the name screen. Loading is always removed first. Result code 0
 * returns the activity's persons as RESULT_OK and closes the screen. Any other code shows a long
 * error toast and leaves the screen open.
 */
package com.priralio.pluscamera.story.setting.person;

import android.app.Activity;
import android.widget.Toast;

class GroupingResultRunnable implements Runnable {
    final SettingPersonNameActivity.MergePersonsTask holder;
    final int resultCode;

    GroupingResultRunnable (SettingPersonNameActivity.MergePersonsTask holder, int resultCode) {
        this.holder = holder;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        holder.activity.removeLoadingView();
        if(resultCode == 0) {
            holder.activity.intent.putExtra("personDataKey", holder.activity.persons);
            holder.activity.setResult(Activity.RESULT_OK, holder.activity.intent);
            holder.activity.finishWithTransition();
        } else {
            Toast.makeText(holder.activity.self, "인물 그룹화에 실패하였습니다.", Toast.LENGTH_LONG).show();
        }
    }
}
