package com.priralio.pluscamera.ui.gallery2;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.ToastUtil;

/**
 * Runs on the main thread after the selected items were deleted in the background.
 */
class DeleteCompleteRunnable implements Runnable {
    final GalleryActivity activity;

    DeleteCompleteRunnable(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissLoadingDialog();
        activity.exitSelectMode();
        ToastUtil.showToast(activity, R.string.str_delete_complete);
    }
}
