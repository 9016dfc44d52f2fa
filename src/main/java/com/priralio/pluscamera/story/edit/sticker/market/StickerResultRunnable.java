/*
 * Reports a finished sticker download on the UI thread: on success it returns the downloaded
 * StickerItem under the "data" extra with RESULT_OK, otherwise RESULT_CANCELED, then shows the
 * matching toast and finishes the activity. It reaches the activity through the DownloadTask's
 * outer field.
 */
package com.priralio.pluscamera.story.edit.sticker.market;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.views.CustomToast;

/**
* Runnable for Reporting success or failure for Sticker download
*/
class StickerResultRunnable implements Runnable {
    /**
     * Holds the task, not the activity; every use goes through its outer field.
     */
    final StickerDownloadActivity.DownloadTask activity;
    final boolean success;

    StickerResultRunnable(StickerDownloadActivity.DownloadTask activity, boolean success) {
        this.activity = activity;
        this.success = success;
    }

    @Override
    public void run() {
        if (success) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("data", activity.outer.stickerPackage);
            activity.outer.setResult(Activity.RESULT_OK, resultIntent);
            CustomToast.show(activity.outer.getApplicationContext(), R.string.sticker_download_complete, Toast.LENGTH_SHORT);
        } else {
            activity.outer.setResult(Activity.RESULT_CANCELED);
            CustomToast.show(activity.outer.getApplicationContext(), R.string.sticker_download_fail, Toast.LENGTH_SHORT);
        }
        activity.outer.finish();
    }
}
