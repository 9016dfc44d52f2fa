/*
 * Handles a tap on a design collage thumbnail. It records the template's id and list index in
 * CollageTemplatePanel, then starts either the gallery to pick one image or the collage editor,
 * each for a result.
 */
package com.priralio.pluscamera.story.edit.collage;

import android.content.Intent;
import android.view.View;

import com.priralio.pluscamera.story.edit.EditStoryCollageActivity;
import com.priralio.pluscamera.story.gallery.MovieDiaryGalleryActivity;

class DesignClickListener implements View.OnClickListener{
    final DesignCollageAdapter adapter;
    final int position;
    DesignClickListener(DesignCollageAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        v.setSelected(true);
        CollageTemplatePanel.selectedCollageId = (Integer) v.getTag();
        // position is the index across all pages, as computed by DesignCollageAdapter.
        CollageTemplatePanel.selectedCollageIndex = position;
        if (adapter.singleFrame) {
            Intent gallery = new Intent(adapter.activity, MovieDiaryGalleryActivity.class);
            gallery.putExtra("needImageCountFromGallery",1);
            // Sends 3 where TemplateClickListener sends 1 for this extra; the result returns under
            // request code 1004.
            gallery.putExtra("selectGalleryImageFromActivity", 3);
            adapter.activity.startActivityForResult(gallery, 1004);
        } else {
            Intent intent = new Intent(adapter.activity, EditStoryCollageActivity.class);
            // The editor gets the adapter's theme name and the tapped id, and the result returns
            // under request code 1008.
            intent.putExtra("themeName", adapter.themeName);
            intent.putExtra("extra_default_collage_id", ((Integer) v.getTag()).intValue());
            adapter.activity.startActivityForResult(intent, 1008);
        }
    }
}
