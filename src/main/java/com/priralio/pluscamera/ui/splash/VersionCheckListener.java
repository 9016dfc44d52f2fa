/*
 * Completion callback for the app-version request. A successful VersionResponse goes to
 * IndexActivity.handleVersionResponse, a failed one is only logged with its msg and code2, and a
 * null response is ignored.
 */
package com.priralio.pluscamera.ui.splash;

import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.a.response.VersionResponse;
import com.priralio.pluscamera.util.LogUtil;

class VersionCheckListener implements ApiRequest.CompleteListener {
    final IndexActivity activity;
    VersionCheckListener(IndexActivity activity) { this.activity = activity; }

    @Override
    public void OnCompleted(ApiResponse response) {
        if (response != null) {
            // This assumes the request returns a VersionResponse; any other ApiResponse subtype
            // would throw ClassCastException.
            VersionResponse res = (VersionResponse) response;

            if(res.isSuccess()) {
                activity.handleVersionResponse(res);
            } else {
                LogUtil.error("IndexActivity", "check failed for recent app version : " + res.msg + "(" + res.code2 + ")");
            }
        }
    }
}
