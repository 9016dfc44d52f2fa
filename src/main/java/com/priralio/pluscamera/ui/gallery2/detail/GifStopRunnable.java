/*
 * Posted with a 100 ms delay by GifLoader, it starts playback on the enclosing view's GIF overlay
 * if that overlay still exists.
 */
package com.priralio.pluscamera.ui.gallery2.detail;

class GifStopRunnable implements Runnable {
    final GalleryDetailView.GifLoader loader;

    GifStopRunnable(GalleryDetailView.GifLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        if (loader.galleryView.gifView != null) {
            loader.galleryView.gifView.play();
        }
    }
}
