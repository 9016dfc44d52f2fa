/*
 * Runnable that refreshes the thumbnail button through mBtnThumbnail.updateThumbnail, so the
 * refresh can be posted.
 */
package com.priralio.pluscamera.camera.photo;

class UpdateThumbnailRunnable
implements Runnable {
    final PhotoModule photoModule;

    UpdateThumbnailRunnable(PhotoModule photoModule) {
        this.photoModule = photoModule;
    }

    @Override
    public void run() {
        this.photoModule.mBtnThumbnail.updateThumbnail();
    }
}
