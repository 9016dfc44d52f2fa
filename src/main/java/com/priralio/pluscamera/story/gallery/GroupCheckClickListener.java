/*
 * Handles clicks on a group's checkbox. When the click came from that checkbox and a listener is
 * set, it reads the box's checked state and reports it with the group view's current
 * groupPosition.
 */
package com.priralio.pluscamera.story.gallery;

import android.view.View;

import com.priralio.pluscamera.R;
import com.obrara.util.DebugLog;

class GroupCheckClickListener implements View.OnClickListener {
    final GalleryGroupView groupView;

    GroupCheckClickListener(GalleryGroupView groupView) {
        this.groupView = groupView;
    }

    public void onClick(View v) {
        // With no listener set, the box still toggles on screen but nothing is reported.
        if ((v.getId() == R.id.obrara_story_list_group_checkBox) && (this.groupView.listener != null)) {
            boolean isChecked = this.groupView.checkBox.isChecked();
            this.groupView.checkBox.setChecked(isChecked);
            DebugLog.log("RowMove", "mCheckedClickListener  groupPosition : " + this.groupView.groupPosition);
            this.groupView.listener.onCheckChanged(this.groupView, this.groupView.groupPosition, isChecked);
        }
    }
}
