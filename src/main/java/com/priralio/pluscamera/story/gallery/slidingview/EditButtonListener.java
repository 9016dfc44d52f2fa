/*
 * Handles taps on the footer's edit button according to FooterView.footerTextType, which
 * setFooterViewText stores.
 */
package com.priralio.pluscamera.story.gallery.slidingview;

import android.view.View;
import android.widget.Toast;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.gallery.GalleryActionState;

class EditButtonListener implements View.OnClickListener
{
    final FooterView footerView;

    EditButtonListener(FooterView footerView)
    {
        this.footerView = footerView;
    }

    @Override
    public void onClick(View v)
    {
        // Types 4 and 2 return the selected videos, types 3 and 1 the selected photos, each under
        // the key "editImageData", and returnResult then finishes the activity. Type 5 stays on
        // screen and asks the confirm listener to continue, and any other type does nothing.
        if (this.footerView.footerTextType == 4)
        {
            this.footerView.returnResult("editImageData", GalleryActionState.getInstance(footerView.context).getSelectedVideoList());
        }
        else if (this.footerView.footerTextType == 3)
        {
            this.footerView.returnResult("editImageData", GalleryActionState.getInstance(footerView.context).getSelectedPhotoList());
        }
        else if (this.footerView.footerTextType == 1)
        {
            this.footerView.returnResult("editImageData", GalleryActionState.getInstance(footerView.context).getSelectedPhotoList());
        }
        else if (this.footerView.footerTextType == 2)
        {
            this.footerView.returnResult("editImageData", GalleryActionState.getInstance(footerView.context).getSelectedVideoList());
        }
        else if (this.footerView.footerTextType == 5)
        {
            // A collage needs at least two photos; with fewer a short toast is shown and nothing
            // else happens.
            if (GalleryActionState.getInstance(footerView.context).getSelectedPhotoList().size() < 2)
                Toast.makeText(this.footerView.context, this.footerView.getResources().getString(R.string.obrara_story_gallery_scenario_collage_select_min_count), Toast.LENGTH_SHORT).show();
            else
                this.footerView.notifyConfirm();
        }
    }
}
