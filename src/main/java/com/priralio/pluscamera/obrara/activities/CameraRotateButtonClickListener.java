/*
 * Forwards each click on the attached view to the preview dialog's onRotateButtonClicked, passing
 * the clicked view along unchanged.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

class CameraRotateButtonClickListener implements View.OnClickListener
{
    CameraRotateButtonClickListener(CameraPreviewDialog cameraPreviewDialog) { fragment = cameraPreviewDialog; }
    @Override
    public void onClick(View view)
    { fragment.onRotateButtonClicked(view); }
    final CameraPreviewDialog fragment;
}
