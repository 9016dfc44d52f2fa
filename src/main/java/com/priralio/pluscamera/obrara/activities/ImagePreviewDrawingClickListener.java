/*
 * Forwards each click on the attached view to the image preview activity's onDrawingButtonClicked,
 * passing the clicked view along unchanged.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

class ImagePreviewDrawingClickListener
    implements android.view.View.OnClickListener
{

    ImagePreviewDrawingClickListener(ImagePreviewActivity imagePreviewActivity)
    {
        activity = imagePreviewActivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.onDrawingButtonClicked(view);
    }

    final ImagePreviewActivity activity;
}
