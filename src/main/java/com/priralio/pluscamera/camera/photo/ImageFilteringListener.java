package com.priralio.pluscamera.camera.photo;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import com.obrara.imageframework.filter.FilterManager;
import com.priralio.pluscamera.obrara.storage.ExifUtils;

import java.io.IOException;

class PhotoModule$16
implements FilterManager.FilterProcessListener {
    final PhotoModule this$0;

    PhotoModule$16(PhotoModule photoModule) {
        this.this$0 = photoModule;
    }

    @Override
    public void onCompleteFilterProcess(Bitmap bitmap, String filteredPath, int n, Object object) {
        // EXIF from the unfiltered capture is copied onto the filtered file before mLastFilePath
        // moves to it. On IOException, processing continues without the copy.
        try {
            ExifUtils.copyExif(this.this$0.mActivity.getApplicationContext(), new ExifInterface(this.this$0.mLastFilePath), new ExifInterface(filteredPath), System.currentTimeMillis(), true);
        }
        catch (IOException e) {}
        this.this$0.mLastFilePath = filteredPath;
        this.this$0.imageProcessComplete();
    }

    /**
     * On failure mLastFilePath keeps the unfiltered file, and completion still runs.
     */
    @Override
    public void onFailureFilterProcess(int n, Object object) {
        this.this$0.imageProcessComplete();
    }
}
