/*
 * Forwards each click on the attached view to the image preview activity's onRotateButtonClicked,
 * passing the clicked view along unchanged.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

class ImagePreviewRotateClickListener
    implements android.view.View.OnClickListener
{

    ImagePreviewRotateClickListener(ImagePreviewActivity imagePreviewActivity)
    {
        activity = imagePreviewActivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.onRotateButtonClicked(view);
    }

    final ImagePreviewActivity activity;
}
