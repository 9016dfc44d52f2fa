/*
 * Two-button dialog callback that calls StoreLauncher.openUPhotoOrUStore with the owning activity
 * only when the dialog reports true; a false result does nothing.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.view.View;

import com.priralio.pluscamera.util.StoreLauncher;
import com.priralio.pluscamera.widget.dialog.TwoButtonDialog.TwoButtonClickListener;

class DialogCheckClickListener implements TwoButtonClickListener {
    final GalleryDialogActivity activity;

    DialogCheckClickListener(GalleryDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v, boolean result) {
        if (result) {
            StoreLauncher.openUPhotoOrUStore(activity);
        }
    }
}
