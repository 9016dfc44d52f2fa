package com.priralio.pluscamera.camera.photo;

import com.priralio.pluscamera.camera.widget.SnapshotAniView;

/**
 * Runs when the snapshot animation ends: re-enables the menu, clears the in-progress flag,
 * refreshes the thumbnail and restores the center icon.
 */
class PhotoModule$1
implements SnapshotAniView.OnSnapshotAniListener {
    final PhotoModule this$0;

    PhotoModule$1(PhotoModule photoModule) {
        this.this$0 = photoModule;
    }

    @Override
    public void onSnapshotAniCompleted() {
        this.this$0.setEnableMenu(true);
        this.this$0.mSnapshotInProgress = false;
        // Outside touch mode the center icon returns only if no focus has happened yet.
        if (!this.this$0.mHasFocusing && !this.this$0.mIsTouchMode) {
            this.this$0.mIconCenter.setVisibility(0);
        } else if (this.this$0.mIsTouchMode) {
            this.this$0.mIconCenterTouchPort.setVisibility(0);
            this.this$0.mIconCenterTouchLand.setVisibility(0);
        }
        this.this$0.updateThumbnail();
        this.this$0.mHandler.sendEmptyMessage(301);
    }
}
