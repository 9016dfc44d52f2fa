/*
 * Forwards each click on the attached view to the image preview activity's onBeautyButtonClicked,
 * passing the clicked view along unchanged.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

class ImagePreviewBeautyClickListener
    implements android.view.View.OnClickListener
{

    ImagePreviewBeautyClickListener(ImagePreviewActivity imagePreviewActivity)
    {
        activity = imagePreviewActivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.onBeautyButtonClicked(view);
    }

    final ImagePreviewActivity activity;
}
