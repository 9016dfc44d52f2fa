/*
 * Runnable that calls showZoomMenu on the module, so showing the zoom menu can be posted.
 */
package com.priralio.pluscamera.camera.photo;

class ShowZoomMenuRunnable
implements Runnable {
    final PhotoModule photoModule;

    ShowZoomMenuRunnable(PhotoModule photoModule) {
        this.photoModule = photoModule;
    }

    @Override
    public void run() {
        this.photoModule.showZoomMenu();
    }
}
