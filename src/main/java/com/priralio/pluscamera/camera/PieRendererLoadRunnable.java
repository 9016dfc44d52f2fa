/*
 * Loads the pie renderer's bitmap from the activity resources when run. The load is skipped if the
 * activity has paused or no renderer exists by then.
 */
package com.priralio.pluscamera.camera;

class PieRendererLoadRunnable implements Runnable {

    @Override
    public void run() {
        if (!videoModule.mActivityPaused && videoModule.mPieRenderer != null) {
            videoModule.mPieRenderer.loadBitmap(videoModule.mActivity.getResources());
        }
    }

    final VideoModule videoModule;

    PieRendererLoadRunnable(VideoModule videoModule) {
        this.videoModule = videoModule;
    }
}
