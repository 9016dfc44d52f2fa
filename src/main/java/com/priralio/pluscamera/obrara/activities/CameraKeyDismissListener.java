/*
 * Intercepts the Back key for the preview dialog: both its press and its release are consumed, and
 * only the release dismisses the dialog. Any other key returns false, so the dialog handles it as
 * usual.
 */
package com.priralio.pluscamera.obrara.activities;

import android.content.DialogInterface;
import android.view.KeyEvent;

class CameraKeyDismissListener implements DialogInterface.OnKeyListener
{
    CameraKeyDismissListener(CameraPreviewDialog dialogfragment) { fragment = dialogfragment; }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent)
    {
        boolean consumed = true;
        // Back is consumed on both down and up, but only the release dismisses.
        if(keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            if(keyEvent.getAction() == KeyEvent.ACTION_UP)
                fragment.dismiss();
        } else
        {
            consumed = false;
        }
        return consumed;
    }

    final CameraPreviewDialog fragment;
}
