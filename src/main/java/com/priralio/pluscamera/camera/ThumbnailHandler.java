/*
 * Calls the listener stored by Thumbnail with the finished gallery thumbnail on this handler's
 * thread, once per request.
 */
package com.priralio.pluscamera.camera;

import android.os.Handler;
import android.os.Message;

final class ThumbnailHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        if (Thumbnail.mOnThumbnailListenerForUi != null) {
            Thumbnail.mOnThumbnailListenerForUi.onLastThumbnail(Thumbnail.mRetUri, Thumbnail.mRetBitmap);
            Thumbnail.mOnThumbnailListenerForUi = null;
        }
    }
}
