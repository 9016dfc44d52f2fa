/*
 * Runs when the snapshot animation ends. It re-enables the menu, clears mSnapshotInProgress,
 * restores a centre icon, refreshes the thumbnail and sends ENABLE_SHUTTER_BUTTON to the handler.
 */
package com.priralio.pluscamera.camera.photo;

import android.view.View;

import com.priralio.pluscamera.camera.widget.SnapshotAniView;

class SnapshotAniCompleteListener
implements SnapshotAniView.OnSnapshotAniListener {
    final PhotoModule photoModule;

    SnapshotAniCompleteListener(PhotoModule photoModule) {
        this.photoModule = photoModule;
    }

    @Override
    public void onSnapshotAniCompleted() {
        this.photoModule.setEnableMenu(true);
        this.photoModule.mSnapshotInProgress = false;
        // The plain centre icon returns only when no focus has run and touch mode is off. In touch
        // mode both touch icons are shown, and otherwise neither icon is shown.
        if (!this.photoModule.mHasFocusing && !this.photoModule.mIsTouchMode) {
            this.photoModule.mIconCenter.setVisibility(View.VISIBLE);
        } else if (this.photoModule.mIsTouchMode) {
            this.photoModule.mIconCenterTouchPort.setVisibility(View.VISIBLE);
            this.photoModule.mIconCenterTouchLand.setVisibility(View.VISIBLE);
        }
        this.photoModule.updateThumbnail();
        this.photoModule.mHandler.sendEmptyMessage(PhotoModule.ENABLE_SHUTTER_BUTTON);
    }
}
