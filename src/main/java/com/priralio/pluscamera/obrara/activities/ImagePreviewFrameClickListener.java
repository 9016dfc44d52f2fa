/*
 * Forwards each click on the attached view to the image preview activity's onFrameButtonClicked,
 * passing the clicked view along unchanged.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

class ImagePreviewFrameClickListener
    implements android.view.View.OnClickListener
{

    ImagePreviewFrameClickListener(ImagePreviewActivity imagePreviewActivity)
    {
        activity = imagePreviewActivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.onFrameButtonClicked(view);
    }

    final ImagePreviewActivity activity;
}
