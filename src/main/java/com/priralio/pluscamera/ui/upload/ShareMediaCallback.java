/*
 * Handles the reply to a share-link request. On success the next step depends on the activity's
 * upload mode. Modes 12 and 15 hand the returned share URL to shareToApp with the value 100, modes
 * 13 and 16 call shareOrFinish with 100, and any other mode does nothing further. Failed replies
 * go to logout, a network error dialog or a posted error, as in the other upload callbacks.
 */
package com.priralio.pluscamera.ui.upload;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.a.response.ShareLinkResponse;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.util.LogUtil;

class ShareMediaCallback implements ApiRequest.CompleteListener {
    final UBoxUploadActivity activity;

    ShareMediaCallback(UBoxUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnCompleted(ApiResponse apiRes) {
        if (apiRes != null && apiRes.getErrorType() == 0) {
            ShareLinkResponse res = (ShareLinkResponse) apiRes;
            if (res.isSuccess()) {
                LogUtil.verbose("UBoxUploadActivity", "shareMedia complete : " + res.toString());
                // Only the 12 and 15 branch uses the share URL; the 13 and 16 branch ignores it.
                if (activity.uploadMode == 12 || activity.uploadMode == 15) {
                    activity.shareToApp(100, res.shareUrl);
                    return;
                } else {
                    if (activity.uploadMode == 13 || activity.uploadMode == 16) {
                        activity.shareOrFinish(100);
                        return;
                    }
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
            // Transport failures log a fixed message, without the error type, and post error 5.
            LogUtil.error("UBoxUploadActivity", "Req Share Fail");
            activity.postError(5, null);
        }
    }
}
