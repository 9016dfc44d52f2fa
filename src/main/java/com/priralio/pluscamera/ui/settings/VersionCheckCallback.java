/*
 * Receives the app version check result for the settings list and records the outcome in the
 * activity's initialized flag, which the list later passes to the version screen as its
 * check-failed extra.
 */
package com.priralio.pluscamera.ui.settings;

import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.a.response.VersionResponse;
import com.priralio.pluscamera.util.LogUtil;

class VersionCheckCallback implements ApiRequest.CompleteListener {

    final SettingListActivity activity;

    VersionCheckCallback(SettingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnCompleted(ApiResponse apiRes) {

        if (apiRes == null) {
            LogUtil.error("SettingListActivity", "check failed because of response is null");
            activity.initialized = true;
            return;
        }

        VersionResponse res = (VersionResponse) apiRes;

        // Only a successful response clears the flag and is handed to handleVersionResponse; a
        // failed one sets it to true, as a null response does.
        if (res.isSuccess()) {
            activity.initialized = false;
            activity.handleVersionResponse(res);
        } else {
            LogUtil.verbose("SettingListActivity", "check failed for recent app version : " + res.msg + "(" + res.code2 + ")");
            activity.initialized = true;
        }
    }
}
