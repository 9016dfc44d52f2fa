/*
 * Receives the result of the server check for the latest app version; on success it hands the
 * response to StoryActivity.handleUpdateResult with the key given at construction, logs a failed
 * response, and ignores a null one.
 */
package com.priralio.pluscamera.story.story;

import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.a.response.VersionResponse;
import com.priralio.pluscamera.util.LogUtil;

/**
 * <p><b>Video Story 최신버전 확인 서버 백그라운드 체크 작업 이후 콜백</b>
 *
 *
 */
class VersionCheckCallback implements ApiRequest.CompleteListener {

    final StoryActivity activity;

    final String key;

    VersionCheckCallback(StoryActivity storyActivity, String key) {
        super();
        activity = storyActivity;
        this.key = key;
    }

    @Override
    public void OnCompleted(ApiResponse apiResponse) {
        if (apiResponse != null) {
            // The cast assumes the request behind this listener returns a VersionResponse; any
            // other type throws ClassCastException.
            VersionResponse res = (VersionResponse) apiResponse;
            if (res.isSuccess()) {
                activity.handleUpdateResult(key, res);
                return;
            }
            LogUtil.verbose(StoryActivity.TAG,
                    (new StringBuilder()).append("check failed for recent app version : ")
                            .append(res.msg).append("(").append(res.code2)
                            .append(")").toString());
        }
    }
}
