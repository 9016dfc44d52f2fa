/*
 * Finishes CameraPreviewDialog's animated close. When the exit animation ends, it removes the
 * fragment while allowing state loss, then, if still attached, passes the stored result code and
 * intent to the host under request code 1012.
 */
package com.priralio.pluscamera.obrara.activities;

import android.animation.Animator;

import com.priralio.pluscamera.camera.photo.CameraActivity;

class PreviewDismissListener implements Animator.AnimatorListener {
    final CameraPreviewDialog dialog;

    PreviewDismissListener(CameraPreviewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // do nothing.
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // do nothing.
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        dialog.dismissAllowingStateLoss();

        if (dialog.getActivity() != null)
            ((CameraActivity) dialog.getActivity()).invokeOnActivityResult(
                    1012,
                    dialog.resultCode,
                    dialog.resultIntent);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // do nothing.
    }
}
