/*
 * Runs one download on a DownloadThread and hands the outcome to the caller's listener on the
 * thread that built this client. ResultForwarder stores the url and response in the fields here,
 * then posts a message that ResultMessageHandler turns into the listener call.
 */
package com.priralio.pluscamera.download;

import android.os.Handler;

import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.request.base.ResultHandler;

public class DownloadClient {

    private ResultHandler callbackBridge = new ResultForwarder(this);

    /**
     * Made with Handler's no-argument constructor, so the constructing thread needs a Looper, and
     * listener calls run on it.
     */
    Handler handler = new ResultMessageHandler(this);

    String resultPath;
    ApiResponse result;

    com.priralio.pluscamera.request.base.ResultHandler listener;

    private DownloadThread thread;

    public DownloadClient(String url, ApiRequest downloadReq, int mode,
            ResultHandler callback) {
        listener = callback;

        thread = new DownloadThread(url, downloadReq, mode, callbackBridge);
    }

    public void start() {
        if(null != thread) {
            thread.start();
        }
    }
}
