/*
 * Handles the OK button of a one-button text dialog by opening the app's store page, then
 * releasing the activity's menu dialog.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.view.View;

import com.priralio.pluscamera.util.StoreLauncher;
import com.priralio.pluscamera.widget.dialog.TextOneButtonDialog;

class GalleryClickListener implements TextOneButtonDialog.TextOneButtonOkListener {
  final GalleryActivity activity;

  GalleryClickListener(final GalleryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View target) {
    StoreLauncher.openUCameraPlayStore(activity);
    activity.releaseDialog(activity.menuDialog);
  }
}
