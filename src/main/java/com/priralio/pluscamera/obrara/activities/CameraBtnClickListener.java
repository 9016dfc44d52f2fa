/*
 * Forwards each click on the attached view to the preview dialog's onBtnClick, passing the clicked
 * view along unchanged.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

class CameraBtnClickListener implements View.OnClickListener
{
    CameraBtnClickListener(CameraPreviewDialog cameraPreviewDialog) { fragment = cameraPreviewDialog; }
    @Override
    public void onClick(View view)
    { fragment.onBtnClick(view); }

    final CameraPreviewDialog fragment;
}
