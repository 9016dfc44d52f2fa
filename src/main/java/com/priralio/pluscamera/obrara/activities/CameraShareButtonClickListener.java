/*
 * Forwards each click on the attached view to the preview dialog's onShareButtonClicked, passing
 * the clicked view along unchanged.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

class CameraShareButtonClickListener implements View.OnClickListener
{
    CameraShareButtonClickListener(CameraPreviewDialog cameraPreviewDialog) { fragment = cameraPreviewDialog; }
    @Override
    public void onClick(View view)
    { fragment.onShareButtonClicked(view); }
    final CameraPreviewDialog fragment;
}
