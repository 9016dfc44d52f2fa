/*
 * Toggles one group of an ExpandableListView on click. The expanded value captured at construction
 * decides whether the group at the group view's current groupPosition is collapsed or expanded.
 */
package com.priralio.pluscamera.story.gallery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

class ExpandGroupClickListener implements View.OnClickListener {
    final GalleryGroupView groupView;
    final boolean expanded;
    final ViewGroup group;

    ExpandGroupClickListener(GalleryGroupView groupView, boolean expanded, ViewGroup group) {
        this.groupView = groupView;
        this.expanded = expanded;
        this.group = group;
    }

    @Override
    public void onClick(View view) {
        // When expanded is true this collapses the group, otherwise it expands it. The group
        // position comes from the group view at click time, not at construction. A group that is
        // not an ExpandableListView makes the cast throw.
        if (this.expanded) {
            ((ExpandableListView) this.group).collapseGroup(this.groupView.groupPosition);
        } else {
            ((ExpandableListView) this.group).expandGroup(this.groupView.groupPosition);
        }

    }

}
