/*
 * Shows a dialog over an untitled, transparent window, so only the dialog appears on screen. The
 * dialog is built and shown in onCreate, and only its positive button finishes the activity;
 * onDestroy then dismisses it.
 */
package com.priralio.pluscamera.camera.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.priralio.pluscamera.R;

/**
 * Opened instead of the camera when another app asks for a picture while the camera permissions
 * are missing. It only tells the user so; its button closes it.
 */
public class CemaraPermissionAlertDialogActivity extends Activity {
    private AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before any content is added to the window, so it comes before the dialog
        // is built.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Back presses cannot close this dialog because of setCancelable(false), and outside
        // touches cannot close it because of the call below.
        mDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setView(getLayoutInflater().inflate(R.layout.obrara_camer_permission_alert_dialog, null))
                .setCancelable(false)
                .setPositiveButton(R.string.camera_permission_alert_dialog_button,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                .create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity's window.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
