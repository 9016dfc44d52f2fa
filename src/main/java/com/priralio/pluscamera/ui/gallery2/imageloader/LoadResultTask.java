/*
 * Carries one worker result to the request's handler thread. A non-null bitmap is set on the view
 * together with the GIF flag stored for its path. A null result only refreshes the row icon.
 */
package com.priralio.pluscamera.ui.gallery2.imageloader;

import android.graphics.Bitmap;
import android.view.View;

import com.priralio.pluscamera.ui.gallery2.ThumbnailView;

// ImageLoader 쓰레드에서 UI 쓰레드로 결과를 전달한다.
class LoadResultTask implements Runnable {

    final ImageLoader.LoadRequest request;
    final Bitmap bitmap;

    LoadResultTask(ImageLoader.LoadRequest request, Bitmap bitmap) {
        this.request = request;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // only apply if the view is still waiting for this load
        if (request.view.getLoadState() == ThumbnailView.LoadState.LOAD) {
            if (this.bitmap != null) {

                request.view.setBitmap(this.bitmap, request.path);
                // The worker writes this flag before calling deliver(), so it is present by the
                // time this task runs.
                boolean isGif = Boolean.TRUE.equals(ImageLoader.gifFlags.get(request.path));
                request.view.updateRowItem(View.VISIBLE, isGif);

            } else {
                request.view.refreshRowIcon();
            }
        }
    }
}
