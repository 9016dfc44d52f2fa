/*
 * Consumes every group click on the ExpandableListView by returning true, so tapping a group
 * header never triggers the list's default expand or collapse. The activity reference is not used.
 */
package com.priralio.pluscamera.story.gallery;

import android.view.View;
import android.widget.ExpandableListView;

class NoOpGroupClickListener implements ExpandableListView.OnGroupClickListener {

    final MovieDiaryGalleryActivity activity;

    NoOpGroupClickListener(MovieDiaryGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view,
            int groupPosition, long id) {
        return true;
    }

}
