/*
 * Handles the reply to the request that comes before a file upload. On success it passes the
 * returned upload server URL and nonce, together with the same media item, to the activity's
 * uploadMediaData. Failed replies are mapped by result code: 3018 shows a not-enough-space dialog,
 * 2001 logs out and posts error 1, and 9999 or 1000 show a network error dialog. Any other code
 * posts the server message, or error 5 when that message is absent.
 */
package com.priralio.pluscamera.ui.upload;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.a.response.UploadServerResponse;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.ui.gallery2.MediaData;

class MediaUploadCallback implements ApiRequest.CompleteListener {
    final UBoxUploadActivity activity;
    final MediaData mediaData;

    MediaUploadCallback(UBoxUploadActivity activity, MediaData mediaData) {
        this.activity = activity;
        this.mediaData = mediaData;
    }

    @Override
    public void OnCompleted(ApiResponse apiResponse) {
        // A null response or a non-zero error type means the request itself failed, so no result
        // code is inspected.
        if (apiResponse != null && apiResponse.getErrorType() == 0) {
            UploadServerResponse resp = (UploadServerResponse) apiResponse;
            if (resp.isSuccess()) {
                activity.uploadMediaData(resp.uploadServerUrl, resp.nonce, mediaData);
            } else {
                if ("3018".equals(resp.rt)) {
                    activity.showErrorDialog(activity.getString(R.string.str_ubox_not_enough_space), activity.getString(R.string.str_ubox_not_enough_space_sub));
                } else if ("2001".equals(resp.rt)) {
                    activity.reqLogout();
                    activity.postError(1, null);
                } else if ("9999".equals(resp.rt) || "1000".equals(resp.rt)) {
                    activity.showErrorDialog(activity.getString(R.string.str_ubox_network_error), activity.getString(R.string.str_ubox_network_error_sub));
                } else {
                    if (resp.rtMsg != null && !resp.rtMsg.equals("null")) {
                        activity.postError(0, resp.rtMsg);
                    } else {
                        activity.postError(5, null);
                    }
                }
            }
        } else {
            activity.postError(5, null);
        }
    }
}
