/*
 * Handles the end of an upload from the share camera. Whatever the outcome, the local file at path
 * is removed from the media database, deleted, and the scene is cleared. Then success finishes
 * with code 0 and mediaPath, while failure finishes with code 1 or shows an error dialog when a
 * message is present.
 */
package com.priralio.pluscamera.share;

import android.text.TextUtils;

import com.priralio.pluscamera.AppConstants;
import com.priralio.pluscamera.story.utils.SceneUtils;
import com.priralio.pluscamera.util.FileUtil;
import com.priralio.pluscamera.util.ImageUtil;

import java.io.IOException;

class ShareCameraUploadCallback implements LinkageUpDownManager.OperationCallback {

    final ShareCameraActivity activity;
    final String path;

    ShareCameraUploadCallback(ShareCameraActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onOperationDone(boolean success, String errorCode, String errorMessage, String fileId, String fileName,
                                String mediaPath) {
        ImageUtil.removeDatabaseImage(activity.getContentResolver(), path, AppConstants.MEDIA_TYPE_IMAGE);
        // A failed delete is only printed, so scene clearing and the result handling below still
        // run.
        try {
            FileUtil.deleteFile(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        SceneUtils.clearScene(activity);

        if (success) {
            // mediaPath is the path that UboxUploadCallback passes as its last argument.
            activity.finishWithCode(0, mediaPath);
        } else {
            // An empty or null message finishes at once; otherwise the dialog shows the message
            // and code 1 goes with it.
            if (TextUtils.isEmpty(errorMessage)) {
                activity.finishWithCode(1, null);
            } else {
                activity.showErrorDialog(1, errorMessage);
            }
        }
    }

}
