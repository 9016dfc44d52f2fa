/*
 * Runs on the UI thread once a theme download task ends. It passes the outcome to the caller
 * through the activity result, shows a matching toast and then closes the download screen.
 */
package com.priralio.pluscamera.story.theme;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.views.CustomToast;

class DownloadResultRunnable implements Runnable {
    final boolean success;
    final ThemeDownloadActivity.DownloadTask task;

    DownloadResultRunnable(ThemeDownloadActivity.DownloadTask task, boolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public void run() {
        if (success) {
            Intent intent = new Intent();
            // Success returns RESULT_OK with an empty intent, and failure returns RESULT_CANCELED;
            // both branches then reach finish below.
            task.activity.setResult(Activity.RESULT_OK, intent);
            CustomToast.show(task.activity.getApplicationContext(), R.string.theme_download_complete, Toast.LENGTH_SHORT);
        } else {
            task.activity.setResult(Activity.RESULT_CANCELED);
            CustomToast.show(task.activity.getApplicationContext(), R.string.theme_download_fail, Toast.LENGTH_SHORT);
        }

        task.activity.finish();
    }
}
