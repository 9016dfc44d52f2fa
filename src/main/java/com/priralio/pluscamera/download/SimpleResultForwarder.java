package com.priralio.pluscamera.download;

import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.request.base.ResultHandler;

/**
 * DownloadThread's CALLBACK, ERROR and WARNING codes mean response, error and warning, and must
 * match the cases in SimpleResultHandler. The fields are written before the message is posted.
 */
class SimpleResultForwarder implements ResultHandler {

    private final SimpleDownloadClient owner;

    SimpleResultForwarder(SimpleDownloadClient owner) {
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
