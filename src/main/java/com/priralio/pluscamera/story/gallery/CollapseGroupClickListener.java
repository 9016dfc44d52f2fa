/*
 * Toggles one group of an ExpandableListView on click. The expanded value captured at construction
 * decides whether the group at the group view's current groupPosition is collapsed or expanded.
 */
package com.priralio.pluscamera.story.gallery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

class CollapseGroupClickListener implements View.OnClickListener {
    final GalleryGroupView groupView;
    final boolean expanded;
    final ViewGroup group;

    CollapseGroupClickListener(GalleryGroupView groupView, boolean expanded, ViewGroup group) {
        this.groupView = groupView;
        this.expanded = expanded;
        this.group = group;
    }

    @Override
    public void onClick(View view) {
        // groupPosition is read at click time, so a later setGroupPosition still takes effect.
        // expanded is fixed per instance, which is why setExpandable builds new listeners on every
        // call. group must be an ExpandableListView, or the cast throws.
        if (this.expanded) {
            ((ExpandableListView) this.group).collapseGroup(this.groupView.groupPosition);
        } else {
            ((ExpandableListView) this.group).expandGroup(this.groupView.groupPosition);
        }
    }
}
