/*
 * Turns the completion of an upload API request into a call on the manager's operationCallback.
 * Temporary files are cleared first on every completion. A null response reports failure with code
 * "8888" and the network instability message, and a FileInfoResponse reports its own rt and rtMsg.
 * Only a successful response passes the file id, name and mediaPath, and only that case clears the
 * callback.
 */
package com.priralio.pluscamera.share;

import android.text.TextUtils;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.a.response.FileInfoResponse;
import com.priralio.pluscamera.util.LogUtil;

class UboxUploadCallback implements ApiRequest.CompleteListener {

    final LinkageUpDownManager manager;
    final String mediaPath;

    UboxUploadCallback(LinkageUpDownManager manager, String mediaPath) {
        this.manager = manager;
        this.mediaPath = mediaPath;
    }

    @Override
    public void OnCompleted(ApiResponse apiResponse) {
        LogUtil.verbose("LinkageUpDownManager", "reqUBoxUpload onCompleted");
        LogUtil.verbose("LinkageUpDownManager", "deletedItemCnt : " + manager.clearTempFiles());
        // With no callback set, nothing is reported, but the temporary files above have still been
        // cleared.
        LinkageUpDownManager.OperationCallback callback = manager.operationCallback;
        if (callback != null) {
            if (apiResponse == null) {
                manager.operationCallback.onOperationDone(false, "8888", manager.context.getString(R.string.str_network_instability), null, null, null);
            } else {
                // Any non-null response is cast to FileInfoResponse, so the request has to produce
                // that type.
                FileInfoResponse fileInfoResponse = (FileInfoResponse) apiResponse;
                if (fileInfoResponse.isSuccess()) {
                    LogUtil.verbose("LinkageUpDownManager",
                            "reqUBoxUpload Complete file_id : " + fileInfoResponse.fileId + "  // name : " + fileInfoResponse.fileName);
                    manager.operationCallback.onOperationDone(true, fileInfoResponse.rt, fileInfoResponse.rtMsg, fileInfoResponse.fileId, fileInfoResponse.fileName, mediaPath);
                    // Clearing the callback after success stops a later completion from reporting
                    // again; after a failure it stays set.
                    manager.operationCallback = null;
                } else {
                    if (TextUtils.isEmpty(fileInfoResponse.rtMsg)) {
                        // An empty message is replaced inside the response object itself before it
                        // is passed on.
                        fileInfoResponse.rtMsg = manager.context.getString(R.string.str_network_instability);
                    }
                    manager.operationCallback.onOperationDone(false, fileInfoResponse.rt, fileInfoResponse.rtMsg, null, null, null);
                }
            }
        }
    }

}
