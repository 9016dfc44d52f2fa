/*
 * Delivers SimpleDownloadClient's results to its listener on the Looper of the thread that created
 * the client, switching on DownloadThread's codes. The url and response are read from the client's
 * fields when the message is handled, so a later write replaces them; with no listener, the
 * message is dropped.
 */
package com.priralio.pluscamera.download;

import android.os.Handler;
import android.os.Message;

class SimpleResultHandler extends Handler {

    private final SimpleDownloadClient owner;

    SimpleResultHandler(SimpleDownloadClient owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DownloadThread.CALLBACK:
                if (null != owner.listener) {
                    owner.listener.onResponse(owner.resultPath, owner.result);
                }
                break;
            case DownloadThread.ERROR:
                if (null != owner.listener) {
                    owner.listener.onError(owner.resultPath);
                }
                break;
            case DownloadThread.WARNING:
                if (null != owner.listener) {
                    owner.listener.onWarning(owner.resultPath);
                }
                break;
        }
    }

}
