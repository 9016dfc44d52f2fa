/*
 * Reacts to analysis callbacks on behalf of the search screen. Each progress step updates the
 * notification percentage and the screen's progress views. When a run completes, the activity on
 * top of the current task picks the path. If the search screen is showing, the notification is
 * cleared and the screen either offers the finish popup or resets. Otherwise a result notification
 * replaces the progress one and the activity closes.
 */
package com.priralio.pluscamera.story.setting.person;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.obrara.imageanalysis.analysis.AnimationController;
import com.obrara.precondition.Logger;
import com.priralio.pluscamera.story.noti.NotificationHelper;

import java.util.ArrayList;

class AnalysisStateListener implements AnimationController.AnalysisListener {
    final SettingPersonSearchActivity activity;

    AnalysisStateListener(SettingPersonSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(boolean completed) {
        // A run that ends with completed false is ignored entirely.
        if (completed) {
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the single top-most running task is asked for. The short class name of its top
            // activity selects the branch.
            ActivityManager.RunningTaskInfo currentTask = am.getRunningTasks(1).get(0);
            ComponentName runningName = currentTask.topActivity;
            String className = runningName.getShortClassName();
            if (className.contains("SettingPersonSearchActivity")) {
                NotificationHelper.cancelNotification(activity.getApplicationContext());
                ArrayList<PersonData> persons = PersonManager.getInstance(activity).loadPersons();
                // A null or empty person list means grouping found nobody. The screen then returns
                // to its idle layout instead of offering a count.
                if (persons != null && !persons.isEmpty()) {
                    Logger.log("PersonsearchActivity", "Compleate Analysis");
                    activity.showFinishPopup(persons.size());
                } else {
                    activity.resetViews();
                }
            } else {
                NotificationHelper.cancelNotification(activity.getApplicationContext());
                NotificationHelper.showResultNotification(activity.getApplicationContext());
                activity.finish();
            }
        }
    }

    @Override
    public void onProgress(int count, int totalCount) {
        // Integer percentage, for example count 3 of 12 gives 300 / 12 = 25.
        int progress = (count * 100) / totalCount;
        NotificationHelper.updateNotificationProgress(activity.getApplicationContext(), progress);
        activity.updateProgress(count, totalCount);
    }
}
