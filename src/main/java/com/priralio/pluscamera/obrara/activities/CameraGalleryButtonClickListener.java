/*
 * Forwards each click on the attached view to the preview dialog's onGalleryButtonClicked, passing
 * the clicked view along unchanged.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

class CameraGalleryButtonClickListener implements View.OnClickListener
{
    CameraGalleryButtonClickListener(CameraPreviewDialog cameraPreviewDialog) { fragment = cameraPreviewDialog; }
    @Override
    public void onClick(View view)
    { fragment.onGalleryButtonClicked(view); }

    final CameraPreviewDialog fragment;
}
