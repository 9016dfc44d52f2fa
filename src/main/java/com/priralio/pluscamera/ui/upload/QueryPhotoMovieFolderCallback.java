/*
 * Handles one page of a folder listing, used to find the fixed top-level folder for the photo slot
 * (0) or the movie slot (any other value). If the page holds a folder with that name, its id is
 * stored and the upload scenario starts for the slot. If not, a page of fewer than 100 items is
 * treated as the last one, and the folder is created under the slot's root. A page of 100 or more
 * items triggers a query for the next page at offset plus 100. Failures go to logout, a network
 * error dialog or a posted error.
 */
package com.priralio.pluscamera.ui.upload;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.a.response.FileListResponse;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;

class QueryPhotoMovieFolderCallback implements ApiRequest.CompleteListener {
    final UBoxUploadActivity activity;
    /**
     * Start position of the page this reply answers; the next page is requested at this value plus
     * 100.
     */
    final int offset;
    final int slot;

    QueryPhotoMovieFolderCallback(UBoxUploadActivity activity, int folderType, int currentOffset) {
        this.activity = activity;
        this.slot = folderType;
        this.offset = currentOffset;
    }

    @Override
    public void OnCompleted(ApiResponse apiRes) {
        if (apiRes != null && apiRes.getErrorType() == 0) {
            FileListResponse res = (FileListResponse) apiRes;
            if (res.isSuccess()) {
                boolean exists = false;
                ArrayList<FileListResponse.FolderEntry> folderList = res.getFolders();
                if (folderList != null) {
                    Iterator it = folderList.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        FileListResponse.FolderEntry entry = (FileListResponse.FolderEntry) it.next();
                        // The name must match exactly; the first match wins and the rest of the
                        // page is not checked.
                        if (entry.name.equals("UplusCamera")) {
                            exists = true;
                            if (slot == 0) {
                                activity.photoFolderId = entry.id;
                            } else {
                                activity.movieFolderId = entry.id;
                            }
                            activity.startUploadScenario(slot);
                            break;
                        }
                    }
                }
                if (!exists) {
                    // Example: a page at offset 0 with 100 items leads to a query at offset 100;
                    // if that page holds 37 items and no match, the folder is created.
                    if (res.getItemCount() < 100) {
                        if (slot == 0) {
                            activity.createFolder(slot, activity.photoRootId, "UplusCamera");
                            return;
                        } else {
                            activity.createFolder(slot, activity.movieRootId, "UplusCamera");
                            return;
                        }
                    } else {
                        activity.queryPhotoMovieFolder(slot, offset + 100);
                        return;
                    }
                } else {
                    return;
                }
            } else if ("2001".equals(res.rt)) {
                activity.reqLogout();
                activity.postError(1, null);
            } else if ("9999".equals(res.rt) || "1000".equals(res.rt)) {
                activity.showErrorDialog(activity.getString(R.string.str_ubox_network_error), activity.getString(R.string.str_ubox_network_error_sub));
            } else {
                if (res.rtMsg != null && !res.rtMsg.equals("null")) {
                    activity.postError(0, res.rtMsg);
                } else {
                    activity.postError(5, null);
                }
            }
        } else {
            LogUtil.error("UBoxUploadActivity", "queryPhotoMovieFolder is ERROR : " + (apiRes != null ? apiRes.getErrorType() : null));
            activity.postError(5, null);
        }
    }
}
