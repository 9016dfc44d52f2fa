/*
 * Takes the result of the root folder listing request and steers the upload activity from it. On
 * success it copies the ids of the entries named PHOTO and MOVIE into the activity and resumes its
 * upload scenario for the side it was created for. Otherwise it turns the response code or message
 * into an error or message post on the activity.
 */
package com.priralio.pluscamera.ui.upload;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.a.response.FileListResponse;
import com.priralio.pluscamera.a.response.FileListResponse.FolderEntry;
import com.priralio.pluscamera.util.LogUtil;

import java.util.ArrayList;

class RootListCallback implements ApiRequest.CompleteListener {
    final UBoxUploadActivity activity;
    /**
     * 0 for the photo side, any other value for the video side; it is passed straight back to
     * startUploadScenario.
     */
    final int rootType;

    RootListCallback(UBoxUploadActivity activity, int rootType) {
        this.activity = activity;
        this.rootType = rootType;
    }

    @Override
    public void OnCompleted(ApiResponse res) {
        // Casting null yields null without an exception, so the null test below is still reached.
        FileListResponse response = (FileListResponse) res;

        // A null result or any nonzero error type is logged and posted as error kind 5 in the else
        // branch.
        if (res != null && res.getErrorType() == 0) {

            if (response.isSuccess()) {
                ArrayList<FolderEntry> folderList = response.getFolders();
                if (folderList != null) {
                    for (FolderEntry entry : folderList) {
                        // Matching is exact and case-sensitive, and if several entries share a
                        // name the last one wins.
                        if (entry.name.equals("PHOTO")) {
                            activity.photoRootId = entry.id;
                        }

                        if (entry.name.equals("MOVIE")) {
                            activity.movieRootId = entry.id;
                        }
                    }
                }

                // This runs even when neither name matched, and startUploadScenario then picks its
                // next step from whichever ids are still empty.
                activity.startUploadScenario(rootType);
            } else if ("2001".equals(response.rt)) {
                activity.reqLogout();
                activity.postError(1, null);

            } else if ("9999".equals(response.rt)
                    || "1000".equals(response.rt)) {
                activity.postStringPair(activity.getString(R.string.str_ubox_network_error),
                        activity.getString(R.string.str_ubox_network_error_sub));

            } else if (response.rtMsg == null || response.rtMsg.equals("null")) {
                // A message that is null or the literal text "null" gets kind 5 instead of being
                // shown.
                activity.postError(5, null);

            } else {
                activity.postError(0, response.rtMsg);
            }
        } else {
            LogUtil.error("UBoxUploadActivity", "reqQueryUBoxRootList res is null : "
                    + (res != null ? res.getErrorType() : null));
            activity.postError(5, null);
        }
    }
}
