/*
 * Any button of the permission alert dialog dismisses the dialog and then closes
 * GalleryPermissionAlertDialogActivity; the button pressed, given in which, is not checked.
 */
package com.priralio.pluscamera.share;

import android.content.DialogInterface;

class PermissionDialogClickListener implements DialogInterface.OnClickListener {

    final GalleryPermissionAlertDialogActivity activity;

    PermissionDialogClickListener(GalleryPermissionAlertDialogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }

}
