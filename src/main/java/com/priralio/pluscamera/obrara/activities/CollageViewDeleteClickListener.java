/*
 * Handles the options menu for a frame that already has an image. The view id picks the action: 1
 * opens the camera, 2 starts a gallery pick for one item, 3 clears the frame. filledFrameDialog is
 * dismissed first for every id, including ones no case handles.
 */
package com.priralio.pluscamera.obrara.activities;

import android.content.Intent;
import android.view.View;

import com.priralio.pluscamera.ui.gallery2.SelectionManager;
import com.priralio.pluscamera.util.PermissionUtils;
import com.priralio.pluscamera.obrara.Constants;

class CollageViewDeleteClickListener implements View.OnClickListener {
    final CollageViewActivity activity;

    CollageViewDeleteClickListener(CollageViewActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.dismissDialog(activity.filledFrameDialog);
        switch (view.getId()) {
            case 1:
                // The camera opens only when the needed permissions are held; otherwise they are
                // requested with request code 1.
                if (PermissionUtils.hasPermissions(activity.getApplicationContext())) {
                    activity.openCamera();
                } else {
                    activity.requestPermissions(PermissionUtils.getRequiredPermissions(activity.getApplicationContext()), 1);
                }
                break;
            case 2:
                Intent pickIntent = new Intent("com.priralio.pluscamera.intent.action.ACTION_PICK");
                pickIntent.putExtra("intent_extra_select_mode", SelectionManager.SelectionMode.COLLAGE.getCode());
                // Asks the picker for one item, since only the selected frame is being replaced.
                pickIntent.putExtra("intent_extra_select_media_count", 1);
                activity.startActivityForResult(pickIntent, Constants.REQ_CODE_COLLAGE_GALLERY);
                break;
            case 3:
                // The frame's path is dropped from mediaPaths, keyed by frame index.
                activity.mediaPaths.remove(Integer.valueOf(activity.pendingFrameIndex));
                // mediaPaths is updated whatever the index, but the frame image is only cleared
                // when pendingFrameIndex is below the frame count.
                if (activity.pendingFrameIndex < activity.collageView.getFrames().size()) {
                    activity.collageView.setFrameImage(activity.pendingFrameIndex, null);
                }
                // Refreshes the menus after removal, so their enabled state reflects one image
                // fewer.
                activity.updateMenuEnabled();
                break;
        }
    }
}
