/*
 * Handles the server reply to a folder-creation request for the photo slot (0) or the movie slot
 * (any other value). On success it stores the new folder id in one of four activity fields and
 * then resumes the upload scenario for that slot. Which field is chosen depends on whether the
 * created folder carried the fixed top-level name or an upload-folder name. Failures are routed by
 * result code to logout, a network error dialog or a posted error.
 */
package com.priralio.pluscamera.ui.upload;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.a.response.FolderCreateResponse;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.util.LogUtil;

class CreateFolderCallback implements ApiRequest.CompleteListener {
    final UBoxUploadActivity activity;
    final String name;
    /**
     * 0 selects the photo fields; any other value selects the movie fields.
     */
    final int slot;

    CreateFolderCallback(UBoxUploadActivity activity, String folderName, int folderType) {
        this.activity = activity;
        this.name = folderName;
        this.slot = folderType;
    }

    @Override
    public void OnCompleted(ApiResponse apiRes) {
        if (apiRes != null && apiRes.getErrorType() == 0) {
            FolderCreateResponse res = (FolderCreateResponse) apiRes;
            if (res.isSuccess()) {
                // The fixed top-level name marks the parent folder; any other name is an upload
                // subfolder, which the listing callback creates inside that parent.
                if ("UplusCamera".equals(name)) {
                    if (slot == 0) {
                        activity.photoFolderId = res.folderId;
                    } else {
                        activity.movieFolderId = res.folderId;
                    }
                } else if (slot == 0) {
                    activity.photoUploadFolderId = res.folderId;
                } else {
                    activity.movieUploadFolderId = res.folderId;
                }
                activity.startUploadScenario(slot);
            } else if ("2001".equals(res.rt)) {
                activity.reqLogout();
                activity.postError(1, null);
            } else if ("3002".equals(res.rt)) {
                LogUtil.error("UBoxUploadActivity", "UBOX_RT_CODE_FOLDER_DUPLICATED");
                // The literal text "null" counts as no message, so the generic error 5 is posted
                // instead of it.
                if (res.rtMsg != null && !res.rtMsg.equals("null")) {
                    activity.postError(0, res.rtMsg);
                } else {
                    activity.postError(5, null);
                }
            } else if ("9999".equals(res.rt) || "1000".equals(res.rt)) {
                activity.showErrorDialog(activity.getString(R.string.str_ubox_network_error), activity.getString(R.string.str_ubox_network_error_sub));
            } else {
                LogUtil.error("UBoxUploadActivity", "Create folder fail rt message : " + res.rtMsg);
                if (res.rtMsg != null && !res.rtMsg.equals("null")) {
                    activity.postError(0, res.rtMsg);
                } else {
                    activity.postError(5, null);
                }
            }
        } else {
            LogUtil.error("UBoxUploadActivity", "Create folder fail ResultCode : " + (apiRes != null ? apiRes.getErrorType() : null));
            activity.postError(5, null);
        }
    }
}
