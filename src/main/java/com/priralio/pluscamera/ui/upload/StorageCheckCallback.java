/*
 * Checks the available storage reported by the server before uploading. If 500 MB or less remains,
 * it calls reqHashLogin with the not-enough-usage title and messages; otherwise it shows the cycle
 * loading dialog. Result code 2001 logs out, and other failures post the server message or error
 * 5.
 */
package com.priralio.pluscamera.ui.upload;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.a.response.StorageInfoResponse;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;

class StorageCheckCallback implements ApiRequest.CompleteListener {
    final UBoxUploadActivity activity;

    StorageCheckCallback(UBoxUploadActivity owner) {
        this.activity = owner;
    }

    @Override
    public void OnCompleted(ApiResponse apiRes) {
        if (apiRes != null && apiRes.getErrorType() == 0) {
            StorageInfoResponse res = (StorageInfoResponse) apiRes;
            if (res.isSuccess()) {
                // 500 MB
                if (res.getAvailable() <= 524288000L) {
                    activity.reqHashLogin(activity.getString(R.string.str_ubox_not_enough_available_usage_title), activity.getString(R.string.str_ubox_not_enough_available_usage_messsage), activity.getString(R.string.str_ubox_not_enough_available_usage_sub_messsage));
                    return;
                } else {
                    activity.showCycleLoadingDialog();
                    return;
                }
            } else if ("2001".equals(res.getRt())) {
                activity.reqLogout();
                activity.postError(1, null);
                return;
            } else {
                String msg = res.getRtMsg();
                if (msg != null && !msg.equals("null")) {
                    activity.postError(0, msg);
                    return;
                } else {
                    activity.postError(5, null);
                    return;
                }
            }
        }
        // Reached only when the response is null or has a non-zero error type, since every branch
        // above returns.
        activity.postError(5, null);
    }
}
