/*
 * Handles the download result for the image preview flow. A successful download is reduced to one
 * MediaData by toSingleMediaData and sent to ImagePreviewActivity for a result, together with the
 * folder path. Any failure finishes with code 2, showing the error message in a dialog first when
 * there is one.
 */
package com.priralio.pluscamera.share;

import android.content.Intent;
import android.text.TextUtils;

import com.priralio.pluscamera.obrara.activities.ImagePreviewActivity;
import com.priralio.pluscamera.ui.gallery2.MediaData;

import java.util.ArrayList;

class ImagePreviewSelectionCallback implements LinkageUpDownManager.DownloadResultCallback {

    final ShareCameraActivity activity;

    ImagePreviewSelectionCallback(ShareCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadDone(boolean success, String errorCode, String errorMessage, ArrayList<String> paths) {
        if (success) {
            MediaData mediaData = activity.toSingleMediaData(paths);
            // A null MediaData from toSingleMediaData ends the activity with code 2, the same as a
            // failure without a message.
            if (mediaData == null) {
                activity.finishWithCode(2, null);
            } else {
                // isFinishing is checked and set before launching, so a late or repeated result
                // cannot open the preview twice.
                if (!activity.isFinishing) {
                    activity.isDownloadComplete = true;
                    activity.isFinishing = true;
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("intent_extra_from_ubox", true);
                    intent.putExtra("intent_extra_media", mediaData);
                    intent.putExtra("intent_extra_ubox_media_path", activity.file_folder_path);
                    // REQUEST_PREVIEW keeps this result apart from collage and movie edit.
                    activity.startActivityForResult(intent, activity.REQUEST_PREVIEW);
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
