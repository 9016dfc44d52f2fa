/*
 * Forwards each click on the attached view to the image preview activity's onFilterButtonClicked,
 * passing the clicked view along unchanged.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

class ImagePreviewFilterClickListener
    implements android.view.View.OnClickListener
{

    ImagePreviewFilterClickListener(ImagePreviewActivity imagePreviewActivity)
    {
        activity = imagePreviewActivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.onFilterButtonClicked(view);
    }

    final ImagePreviewActivity activity;
}
