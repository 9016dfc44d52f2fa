package com.priralio.pluscamera.camera.photo;

import android.graphics.Bitmap;

import com.obrara.imageframework.filter.FilterManager;

class PhotoModule$19
implements FilterManager.FilterProcessListener {
    final PhotoModule this$0;

    PhotoModule$19(PhotoModule photoModule) {
        this.this$0 = photoModule;
    }

    /**
     * Shows the filtered sample bitmap on the filter button. A failure leaves the previous image
     * in place.
     */
    @Override
    public void onCompleteFilterProcess(Bitmap bitmap, String path, int n, Object object) {
        this.this$0.mBtnFilterImg.setFilterBitmap(bitmap);
    }

    @Override
    public void onFailureFilterProcess(int n, Object object) {
    }
}
