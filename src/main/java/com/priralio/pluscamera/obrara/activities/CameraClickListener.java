/*
 * Forwards each click to the preview dialog's onBeautyButtonClicked with the clicked view; the
 * dialog reference is fixed at construction.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

class CameraClickListener implements View.OnClickListener
{
    CameraClickListener(CameraPreviewDialog cameraPreviewDialog) { fragment = cameraPreviewDialog; }

    @Override
    public void onClick(View view)
    { fragment.onBeautyButtonClicked(view); }

    final CameraPreviewDialog fragment;
}
