/*
 * Forwards each click on the attached view to the preview dialog's onCropButtonClicked, passing
 * the clicked view along unchanged.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

class CameraBottomClickListener implements View.OnClickListener
{
    CameraBottomClickListener(CameraPreviewDialog cameraPreviewDialog) { fragment = cameraPreviewDialog; }
    @Override
    public void onClick(View view)
    { fragment.onCropButtonClicked(view); }
    final CameraPreviewDialog fragment;
}
