/*
 * Re-enables the module's menu once the snapshot animation reports completion, so the menu returns
 * only after the animation finishes.
 */
package com.priralio.pluscamera.camera;

import com.priralio.pluscamera.camera.widget.SnapshotAniView;

class SnapshotAniListener implements SnapshotAniView.OnSnapshotAniListener {

    @Override
    public void onSnapshotAniCompleted() {
        videoModule.setEnableMenu(true);
    }

    final VideoModule videoModule;

    SnapshotAniListener(VideoModule videoModule) {
        this.videoModule = videoModule;
    }
}
