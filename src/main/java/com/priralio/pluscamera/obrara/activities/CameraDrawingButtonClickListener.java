/*
 * Forwards each click on the attached view to the preview dialog's onDrawingButtonClicked, passing
 * the clicked view along unchanged.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

class CameraDrawingButtonClickListener implements View.OnClickListener
{
    CameraDrawingButtonClickListener(CameraPreviewDialog cameraPreviewDialog) { fragment = cameraPreviewDialog; }
    @Override
    public void onClick(View view)
    { fragment.onDrawingButtonClicked(view); }
    final CameraPreviewDialog fragment;
}
