/*
 * Forwards each click on the attached view to the preview dialog's onFilterButtonClicked, passing
 * the clicked view along unchanged.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

class CameraFilterButtonClickListener implements View.OnClickListener
{
    CameraFilterButtonClickListener(CameraPreviewDialog cameraPreviewDialog) { fragment = cameraPreviewDialog; }
    @Override
    public void onClick(View view)
    { fragment.onFilterButtonClicked(view); }
    final CameraPreviewDialog fragment;
}
