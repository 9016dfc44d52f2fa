/*
 * Ends the post-capture filter step. Either way imageProcessComplete is called. On success
 * mLastFilePath is first moved to the filtered file, and on failure the unfiltered path stays.
 */
package com.priralio.pluscamera.camera.photo;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import com.obrara.imageframework.filter.FilterManager;
import com.priralio.pluscamera.obrara.storage.ExifUtils;

import java.io.IOException;

class ImageFilteringListener
implements FilterManager.FilterProcessListener {
    final PhotoModule photoModule;

    ImageFilteringListener(PhotoModule photoModule) {
        this.photoModule = photoModule;
    }

    @Override
    public void onCompleteFilterProcess(Bitmap bitmap, String filteredPath, int requestWidth, Object extraData) {
        try {
            // This must run before mLastFilePath is overwritten, because it reads the source EXIF
            // from that field. An IOException is dropped and the filtered file is still used.
            ExifUtils.copyExif(this.photoModule.mActivity.getApplicationContext(), new ExifInterface(this.photoModule.mLastFilePath), new ExifInterface(filteredPath), System.currentTimeMillis(), true);
        }
        catch (IOException e) {}
        this.photoModule.mLastFilePath = filteredPath;
        this.photoModule.imageProcessComplete();
    }

    @Override
    public void onFailureFilterProcess(int requestWidth, Object extraData) {
        this.photoModule.imageProcessComplete();
    }
}
