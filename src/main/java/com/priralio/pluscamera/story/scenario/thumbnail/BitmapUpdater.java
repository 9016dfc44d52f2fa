/*
 * Runnable that sets a bitmap on the view weakly held by a ThumbnailCallback;
 * ThumbnailCallback.deliverBitmap posts it to the Activity's UI thread.
 */
package com.priralio.pluscamera.story.scenario.thumbnail;

import android.graphics.Bitmap;

import com.obrara.precondition.Logger;

class BitmapUpdater implements Runnable {
    final ThumbnailLoader.ThumbnailCallback owner;
    final Bitmap bitmap;
    BitmapUpdater(ThumbnailLoader.ThumbnailCallback callback, Bitmap bm) {
        owner = callback;
        bitmap = bm;
    }

    @Override
    public void run() {
        try {
            Logger.debug("onComplete");

            // If the view has been collected, get() returns null and the resulting exception is
            // caught and printed, so nothing is drawn.
            owner.view.get().setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
