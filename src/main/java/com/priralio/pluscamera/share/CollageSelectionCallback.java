/*
 * Handles the download result for the collage flow. On success it turns the downloaded paths into
 * a MediaData list and opens SelectCollageActivity for a result, sending that list and the folder
 * path. On failure it finishes with code 2, showing the error message in a dialog first when there
 * is one. The isFinishing and isDownloadComplete flags it sets live on the activity, where the
 * preview and movie edit callbacks set them too.
 */
package com.priralio.pluscamera.share;

import android.content.Intent;
import android.text.TextUtils;

import com.priralio.pluscamera.obrara.activities.SelectCollageActivity;
import com.priralio.pluscamera.ui.gallery2.MediaData;

import java.util.ArrayList;

class CollageSelectionCallback implements LinkageUpDownManager.DownloadResultCallback {

    final ShareCameraActivity activity;

    CollageSelectionCallback(ShareCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadDone(boolean success, String errorCode, String errorMessage, ArrayList<String> paths) {
        if (success) {
            ArrayList<MediaData> mediaDataList = activity.toMediaDataList(paths);
            // A null list from toMediaDataList ends the activity with code 2, like a failure that
            // has no message.
            if (mediaDataList == null) {
                activity.finishWithCode(2, null);
            } else {
                // isFinishing is checked and set before launching, so a second result cannot start
                // the collage screen again.
                if (!activity.isFinishing) {
                    activity.isDownloadComplete = true;
                    activity.isFinishing = true;
                    Intent intent = new Intent(activity, SelectCollageActivity.class);
                    intent.putExtra("intent_extra_from_ubox", true);
                    intent.putExtra("intent_extra_media_list", mediaDataList);
                    intent.putExtra("intent_extra_ubox_media_path", activity.file_folder_path);
                    // REQUEST_COLLAGE, apart from image preview's and movie edit's codes.
                    activity.startActivityForResult(intent, activity.REQUEST_COLLAGE);
                }
            }
        } else {
            if (TextUtils.isEmpty(errorMessage)) {
                activity.finishWithCode(2, null);
            } else {
                activity.showErrorDialog(2, errorMessage);
            }
        }
    }

}
