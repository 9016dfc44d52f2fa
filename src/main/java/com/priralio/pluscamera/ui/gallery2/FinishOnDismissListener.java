/*
 * Closes the gallery activity whenever the dialog this listener is attached to is dismissed,
 * whichever way it was closed.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {
  final GalleryActivity activity;

  FinishOnDismissListener(final GalleryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    activity.finish();
  }
}
