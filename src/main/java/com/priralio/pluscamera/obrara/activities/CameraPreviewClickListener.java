/*
 * Forwards each click on the attached view to the preview dialog's onDeleteButtonClicked, passing
 * the clicked view along unchanged.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

class CameraPreviewClickListener implements View.OnClickListener
{
    CameraPreviewClickListener(CameraPreviewDialog cameraPreviewDialog) { fragment = cameraPreviewDialog; }
    @Override
    public void onClick(View view)
    { fragment.onDeleteButtonClicked(view); }
    final CameraPreviewDialog fragment;
}
