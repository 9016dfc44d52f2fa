/*
 * Forwards each click on the attached view to the preview dialog's onTextStickerButtonClicked,
 * passing the clicked view along unchanged.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

class CameraTextStickerButtonClickListener implements View.OnClickListener
{
    CameraTextStickerButtonClickListener(CameraPreviewDialog cameraPreviewDialog) { fragment = cameraPreviewDialog; }
    @Override
    public void onClick(View view)
    { fragment.onTextStickerButtonClicked(view); }
    final CameraPreviewDialog fragment;
}
