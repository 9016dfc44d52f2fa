/*
 * Forwards each click on the attached view to the preview dialog's onFrameButtonClicked, passing
 * the clicked view along unchanged.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

class CameraFrameButtonClickListener implements View.OnClickListener
{
    CameraFrameButtonClickListener(CameraPreviewDialog cameraPreviewDialog) { fragment = cameraPreviewDialog; }
    @Override
    public void onClick(View view)
    { fragment.onFrameButtonClicked(view); }
    final CameraPreviewDialog fragment;
}
