/*
 * Turns the codes posted by ResultForwarder back into listener calls on this Handler's Looper
 * thread. It reads the url and response that were stored on DownloadClient before the post. A null
 * listener drops the message, and unknown codes are ignored.
 */
package com.priralio.pluscamera.download;

import android.os.Handler;
import android.os.Message;

class ResultMessageHandler extends Handler {
    private final DownloadClient owner;

    ResultMessageHandler(DownloadClient owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case DownloadThread.CALLBACK:
                if(null != owner.listener) {
                    owner.listener.onResponse(owner.resultPath, owner.result);
                }
                break;
            case DownloadThread.ERROR:
                if(null != owner.listener) {
                    owner.listener.onError(owner.resultPath);
                }
                break;
            case DownloadThread.WARNING:
                if(null != owner.listener) {
                    owner.listener.onWarning(owner.resultPath);
                }
                break;
        }
    }

}
