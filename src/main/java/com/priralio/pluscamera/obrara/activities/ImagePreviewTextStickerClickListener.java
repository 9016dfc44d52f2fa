/*
 * Forwards each click on the attached view to the image preview activity's
 * onTextStickerButtonClicked, passing the clicked view along unchanged.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

class ImagePreviewTextStickerClickListener
    implements android.view.View.OnClickListener
{

    ImagePreviewTextStickerClickListener(ImagePreviewActivity imagePreviewActivity)
    {
        activity = imagePreviewActivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.onTextStickerButtonClicked(view);
    }

    final ImagePreviewActivity activity;
}
