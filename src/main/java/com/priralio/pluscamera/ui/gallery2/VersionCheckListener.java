/*
 * Handles the reply to an app version request: on success the activity compares it with appVersion
 * through checkUpdateFlag, on failure the message and code are logged, and a null response is
 * ignored.
 */
package com.priralio.pluscamera.ui.gallery2;

import com.priralio.pluscamera.a.response.VersionResponse;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.util.LogUtil;

class VersionCheckListener implements ApiRequest.CompleteListener {
    final GalleryActivity activity;
    final String appVersion;

    VersionCheckListener(GalleryActivity activity, String appVersion) {
        this.activity = activity;
        this.appVersion = appVersion;
    }

    @Override
    public void OnCompleted(ApiResponse response) {
        if (response != null) {
            // The cast assumes the request yields a VersionResponse; any other response type
            // throws ClassCastException here.
            VersionResponse res = (VersionResponse) response;
            if (res.isSuccess()) {
                activity.checkUpdateFlag(appVersion, res);
            } else {
                LogUtil.error("GalleryActivity2", "check failed for recent app version : " + res.msg + "(" + res.code2 + ")");
            }
        }
    }
}
