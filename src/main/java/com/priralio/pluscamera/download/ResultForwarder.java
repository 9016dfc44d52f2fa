/*
 * Passes DownloadThread's callbacks to DownloadClient's handler thread. Each method first stores
 * the url, and for onResponse also the response, in the client's fields, then posts the matching
 * code that ResultMessageHandler reads.
 */
package com.priralio.pluscamera.download;

import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.request.base.ResultHandler;

class ResultForwarder implements ResultHandler {
    private final DownloadClient owner;

    ResultForwarder(DownloadClient owner) {
        this.owner = owner;
    }

    @Override
    public void onError(String url) {
        owner.resultPath = url;
        owner.handler.sendEmptyMessage(DownloadThread.ERROR);
    }

    @Override
    public void onWarning(String url) {
        owner.resultPath = url;
        owner.handler.sendEmptyMessage(DownloadThread.WARNING);
    }

    @Override
    public void onResponse(String url, ApiResponse response) {
        owner.resultPath = url;
        owner.result = response;
        owner.handler.sendEmptyMessage(DownloadThread.CALLBACK);
    }

}
