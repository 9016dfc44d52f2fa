/*
 * Scan-completion listener that shows a long toast with the file-not-found message on the gallery
 * activity once the scan it is registered for finishes.
 */
package com.priralio.pluscamera.ui.gallery2;

import com.priralio.pluscamera.BaseActivity;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.ToastUtil;

class GalleryFileNotFoundCallback implements BaseActivity.OnScanCompletedListener {

    private final GalleryActivity activity;

    GalleryFileNotFoundCallback(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanCompleted() {
        ToastUtil.showLongToast(activity, R.string.file_not_found);
    }

}
