/*
 * Forwards each click on the attached view to the image preview activity's onCropButtonClicked,
 * passing the clicked view along unchanged.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

class ImagePreviewCropClickListener
    implements android.view.View.OnClickListener
{

    ImagePreviewCropClickListener(ImagePreviewActivity imagePreviewActivity)
    {
        activity = imagePreviewActivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.onCropButtonClicked(view);
    }

    final ImagePreviewActivity activity;
}
