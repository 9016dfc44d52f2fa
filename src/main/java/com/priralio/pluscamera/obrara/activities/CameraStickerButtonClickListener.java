/*
 * Forwards each click on the attached view to the preview dialog's onStickerButtonClicked, passing
 * the clicked view along unchanged.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

class CameraStickerButtonClickListener implements View.OnClickListener
{
    CameraStickerButtonClickListener(CameraPreviewDialog cameraPreviewDialog) { fragment = cameraPreviewDialog; }
    @Override
    public void onClick(View view)
    { fragment.onStickerButtonClicked(view); }
    final CameraPreviewDialog fragment;
}
