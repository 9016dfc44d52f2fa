/*
 * Handles a two-button dialog click: the store page opens only when the dialog passes true, and
 * the activity's alert dialog is released in both cases.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.view.View;

import com.priralio.pluscamera.util.StoreLauncher;
import com.priralio.pluscamera.widget.dialog.TwoButtonDialog;

class GalleryConfirmClickListener implements TwoButtonDialog.TwoButtonClickListener {
  final GalleryActivity activity;

  GalleryConfirmClickListener(final GalleryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View target, boolean alwaysShow) {
    if (alwaysShow) {
      StoreLauncher.openUCameraPlayStore(activity);
    }
    activity.releaseDialog(activity.alertDialog);
  }
}
