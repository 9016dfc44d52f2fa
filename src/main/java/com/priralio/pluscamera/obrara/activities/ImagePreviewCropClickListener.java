package com.priralio.pluscamera.obrara.activities;

import android.view.View;

/**
 * Sends every click, with its view, to the activity's crop handler.
 */
class ImagePreviewCropClickListener
    implements android.view.View.OnClickListener
{

    ImagePreviewCropClickListener(ImagePreviewActivity imagepreviewactivity)
    {
        activity = imagepreviewactivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.onCropButtonClicked(view);
    }

    final ImagePreviewActivity activity;
}
