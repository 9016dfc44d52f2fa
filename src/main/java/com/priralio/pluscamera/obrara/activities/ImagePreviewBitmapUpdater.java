/*
 * Delivers a decoded bitmap to the image preview activity. It sets the bitmap on the preview image
 * and removes the loading view. If the activity's waitForMarket flag is set, it also calls
 * onStickerButtonClicked with a null view, so that handler must accept a null view.
 */
package com.priralio.pluscamera.obrara.activities;

import android.graphics.Bitmap;

class ImagePreviewBitmapUpdater
    implements Runnable
{

    ImagePreviewBitmapUpdater(com.priralio.pluscamera.obrara.activities.ImagePreviewActivity.DecodeImageTask decodeImageTask, Bitmap bitmap)
    {
        owner = decodeImageTask;
        this.bitmap = bitmap;
    }

    @Override
    public void run()
    {
        owner.activity.previewImage.setImageBitmap(bitmap);
        owner.activity.removeLoadingView();
        if(owner.activity.waitForMarket) {
            owner.activity.onStickerButtonClicked(null);
        }
    }

    final com.priralio.pluscamera.obrara.activities.ImagePreviewActivity.DecodeImageTask owner;
    final Bitmap bitmap;
}
