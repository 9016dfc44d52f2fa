package com.priralio.pluscamera.obrara.activities;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import com.obrara.imageframework.burstshot.FrameCache;

/**
 * Touches views, so it must run on the UI thread. Shows the frame info bar with the cached frame
 * count, then refreshes the thumbnail and burst view and removes the loading view.
 */
class RefreshBurstCountTask implements Runnable {
    final GifCameraPreviewActivity.MediaListLoader owner;

    RefreshBurstCountTask(GifCameraPreviewActivity.MediaListLoader owner) {
        this.owner = owner;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void run() {
        owner.activity.frameInfoLayout.setVisibility(View.VISIBLE);
        owner.activity.lastFrameText.setText(String.valueOf(FrameCache.getInstance(owner.activity.getApplicationContext()).getFrameCount()));
        owner.activity.updateThumbnail();
        owner.activity.burstShotView.refresh();
        owner.activity.removeLoadingView();
    }
}
