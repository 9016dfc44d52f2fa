/*
 * Handles a tap on a normal collage thumbnail. It stores the tag's template id in
 * CollageTemplatePanel.selectedCollageId, then opens the gallery for one image in single-frame
 * mode, or otherwise the collage editor with the theme name and template id. Both launches expect
 * a result.
 */
package com.priralio.pluscamera.story.edit.collage;

import android.content.Intent;
import android.view.View;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.story.edit.EditStoryCollageActivity;
import com.priralio.pluscamera.story.gallery.MovieDiaryGalleryActivity;

class TemplateClickListener implements View.OnClickListener{
    final CollageTemplateAdapter adapter;
    TemplateClickListener(CollageTemplateAdapter adapter){
        this.adapter = adapter;
    }
    @Override
    public void onClick(View v) {
        v.setSelected(true);
        CollageTemplatePanel.selectedCollageId = (Integer) v.getTag();
        if (adapter.singleFrame) {
            Intent gallery = new Intent(adapter.activity, MovieDiaryGalleryActivity.class);
            gallery.putExtra("needImageCountFromGallery",1);
            // Same gallery request as the design list, but with 1 instead of 3 for this extra; the
            // result returns under request code 1004.
            gallery.putExtra("selectGalleryImageFromActivity", 1);
            adapter.activity.startActivityForResult(gallery, 1004);
        } else {
            Intent intent = new Intent(adapter.activity, EditStoryCollageActivity.class);
            // The editMultiLayer extra is added only when true, so for other frames the editor
            // finds it absent rather than false.
            if (adapter.multiLayerFrame) {
                Logger.debug("mIsMultiLayerFrame = " + adapter.multiLayerFrame);
                intent.putExtra("editMultiLayer", adapter.multiLayerFrame);
            }
            intent.putExtra("themeName", adapter.themeName);
            intent.putExtra("extra_default_collage_id", ((Integer) v.getTag()).intValue());
            adapter.activity.startActivityForResult(intent, 1008);
        }
    }
}
