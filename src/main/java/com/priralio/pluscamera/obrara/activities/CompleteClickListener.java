/*
 * Forwards save-button clicks to the preview dialog's onCompleteButtonClicked, which saves the
 * edited bitmap and closes the preview.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

class CompleteClickListener implements View.OnClickListener {
    final CameraPreviewDialog dialog;

    CompleteClickListener(CameraPreviewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.onCompleteButtonClicked(view);
    }
}
