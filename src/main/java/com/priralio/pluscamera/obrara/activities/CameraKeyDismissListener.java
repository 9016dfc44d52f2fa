package com.priralio.pluscamera.obrara.activities;

import android.content.DialogInterface;
import android.view.KeyEvent;

class CameraKeyDismissListener implements DialogInterface.OnKeyListener
{
    CameraKeyDismissListener(CameraPreviewDialog dialogfragment) { fragment = dialogfragment; }

    @Override
    public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
    {
        boolean flag = true;
        // Key code 4 is back. It is consumed on both down and up, but only the release dismisses.
        if(keyevent.getKeyCode() == 4)
        {
            if(keyevent.getAction() == 1)
                fragment.dismiss();
        } else
        {
            // Every other key is left to default handling.
            flag = false;
        }
        return flag;
    }

    final CameraPreviewDialog fragment;
}
