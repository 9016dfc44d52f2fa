/*
 * Receives the result of a filter run for the filter button's image and sets the bitmap on
 * mBtnFilterImg. On failure nothing changes and the button keeps its current image.
 */
package com.priralio.pluscamera.camera.photo;

import android.graphics.Bitmap;

import com.obrara.imageframework.filter.FilterManager;

class FilterButtonImageListener
implements FilterManager.FilterProcessListener {
    final PhotoModule photoModule;

    FilterButtonImageListener(PhotoModule photoModule) {
        this.photoModule = photoModule;
    }

    @Override
    public void onCompleteFilterProcess(Bitmap bitmap, String path, int requestWidth, Object extraData) {
        this.photoModule.mBtnFilterImg.setFilterBitmap(bitmap);
    }

    @Override
    public void onFailureFilterProcess(int requestWidth, Object extraData) {
    }
}
