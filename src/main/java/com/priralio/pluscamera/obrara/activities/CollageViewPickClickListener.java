/*
 * Handles the options menu for empty frames: id 1 opens the camera, or requests permissions with
 * code 1 when they are missing; id 2 starts a gallery pick. emptyFrameDialog is dismissed first
 * for any id.
 */
package com.priralio.pluscamera.obrara.activities;

import android.content.Intent;
import android.view.View;

import com.priralio.pluscamera.ui.gallery2.SelectionManager;
import com.priralio.pluscamera.util.PermissionUtils;
import com.priralio.pluscamera.obrara.Constants;

class CollageViewPickClickListener implements View.OnClickListener {
    final CollageViewActivity activity;

    CollageViewPickClickListener(CollageViewActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.dismissDialog(activity.emptyFrameDialog);
        switch (view.getId()) {
            case 1:
                if (PermissionUtils.hasPermissions(activity.getApplicationContext())) {
                    activity.openCamera();
                } else {
                    activity.requestPermissions(PermissionUtils.getRequiredPermissions(activity.getApplicationContext()), 1);
                }
                break;
            case 2:
                Intent pickIntent = new Intent("com.priralio.pluscamera.intent.action.ACTION_PICK");
                pickIntent.putExtra("intent_extra_select_mode", SelectionManager.SelectionMode.COLLAGE.getCode());
                // Sends the number of empty frames as the media count; for example, three empty
                // frames send 3, unlike the filled-frame menu, which always sends 1.
                pickIntent.putExtra("intent_extra_select_media_count", activity.emptyFrameCount);
                activity.startActivityForResult(pickIntent, Constants.REQ_CODE_COLLAGE_GALLERY);
                break;
        }
    }
}
