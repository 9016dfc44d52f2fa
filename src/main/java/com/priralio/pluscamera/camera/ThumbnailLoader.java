/*
 * Builds a thumbnail from a frame of the current video file. It passes that bitmap, with the
 * current video URI, to the thumbnail button. createVideoThumbnail returns null when no frame can
 * be read, and that null is passed on unchanged.
 */
package com.priralio.pluscamera.camera;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

class ThumbnailLoader implements Runnable {

    @Override
    public void run() {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoModule.mCurrentVideoFilename, 1);
        videoModule.mBtnThumbnail.setThumbnail(videoModule.mCurrentVideoUri, bitmap);
    }

    final VideoModule videoModule;

    ThumbnailLoader(VideoModule videoModule) {
        this.videoModule = videoModule;
    }

}
