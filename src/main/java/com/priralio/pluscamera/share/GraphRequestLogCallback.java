/*
 * Logs the outcome of a Graph request under the "request" tag: the whole response, then either the
 * raw response on success or the error code and message. It changes nothing in the activity.
 */
package com.priralio.pluscamera.share;

import android.util.Log;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

class GraphRequestLogCallback implements GraphRequest.Callback {

    final FacebookFeedMainActivity activity;

    GraphRequestLogCallback(FacebookFeedMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(GraphResponse response) {
        Log.d("request", response.toString());
        if (response.getError() == null) {
            Log.d("request", "Success. RawResponse(" + response.getRawResponse() + ")");

        } else {
            Log.d("request", "ErrorCode(" + response.getError().getErrorCode() + ")ErrorMsg(" + response.getError().getErrorMessage() + ")");
        }
    }

}
