/*
 * Handles one page of the listing inside the slot's top-level folder, collecting folders across
 * pages so the activity can generate a new upload-folder name. A page of 100 or more items
 * triggers a request for the next page at offset plus 100, carrying the collected list along. A
 * page under 100 items ends the paging: the name is generated from every collected folder, and a
 * folder with that name is created under the photo or movie folder for the slot.
 */
package com.priralio.pluscamera.ui.upload;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.a.response.FileListResponse;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.util.LogUtil;

import java.util.ArrayList;

class QueryUploadFolderCallback implements ApiRequest.CompleteListener {
    final UBoxUploadActivity activity;
    /**
     * Folders gathered from earlier pages; null on the first page, in which case this page's own
     * folder list is passed on instead.
     */
    final ArrayList list;
    final int offset;
    final int slot;

    QueryUploadFolderCallback(UBoxUploadActivity owner, ArrayList arrayList, int folderType, int currentOffset) {
        this.activity = owner;
        this.list = arrayList;
        this.slot = folderType;
        this.offset = currentOffset;
    }

    @Override
    public void OnCompleted(ApiResponse apiRes) {
        if (apiRes != null && apiRes.getErrorType() == 0) {
            FileListResponse res = (FileListResponse) apiRes;
            if (res.isSuccess()) {
                if (res.getItemCount() < 100) {
                    String uploadFolderName;
                    // With no earlier pages, this page's folder list goes straight to the name
                    // generator.
                    if (list == null) {
                        uploadFolderName = activity.generateFolderName(res.getFolders());
                    } else {
                        if (res.getFolders() != null) {
                            list.addAll(res.getFolders());
                        }
                        uploadFolderName = activity.generateFolderName(list);
                    }
                    if (slot == 0) {
                        activity.createFolder(slot, activity.photoFolderId, uploadFolderName);
                        return;
                    } else {
                        activity.createFolder(slot, activity.movieFolderId, uploadFolderName);
                        return;
                    }
                } else if (list == null) {
                    // On a full first page, this page's folder list is handed on as the list for
                    // the next query.
                    activity.queryUploadFolder(slot, offset + 100, res.getFolders());
                    return;
                } else {
                    // Later pages append their folders to the same list before passing it on, so
                    // the list grows by one page for each query.
                    if (res.getFolders() != null) {
                        list.addAll(res.getFolders());
                    }
                    activity.queryUploadFolder(slot, offset + 100, list);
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
            LogUtil.error("UBoxUploadActivity", "reqQueryUploadFolder res is NULL : " + (apiRes != null ? apiRes.getErrorType() : null));
            activity.postError(5, null);
        }
    }
}
