/*
 * Works like DownloadClient, but the work runs on an HttpNetworkThread given the url, the request
 * and a SimpleResultForwarder. That forwarder stores results in the fields here and posts to
 * SimpleResultHandler, which calls the listener on the Looper thread that constructed this client.
 */
package com.priralio.pluscamera.download;

import android.os.Handler;

import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;

public class SimpleDownloadClient {

    private com.priralio.pluscamera.request.base.ResultHandler callbackBridge = new SimpleResultForwarder(this);

    Handler handler = new SimpleResultHandler(this);

    String resultPath;
    ApiResponse result;

    com.priralio.pluscamera.request.base.ResultHandler listener;

    private HttpNetworkThread thread;

    public SimpleDownloadClient (String url, ApiRequest downloadReq,
            com.priralio.pluscamera.request.base.ResultHandler callback) {
        listener = callback;

        thread = new HttpNetworkThread(url, downloadReq, callbackBridge);
    }

    public void start() {
        if (null != thread) {
            thread.start();
        }
    }
}
