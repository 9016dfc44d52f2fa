/*
 * Forwards each click on the attached view to the image preview activity's onStickerButtonClicked,
 * passing the clicked view along unchanged.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

class ImagePreviewStickerClickListener
    implements android.view.View.OnClickListener
{

    ImagePreviewStickerClickListener(ImagePreviewActivity imagePreviewActivity)
    {
        activity = imagePreviewActivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.onStickerButtonClicked(view);
    }

    final ImagePreviewActivity activity;
}
