/*
 * Handles a tap on a thumbnail row: it records the row's id, passes the template to the hosting
 * editor and rebinds the list.
 */
package com.priralio.pluscamera.story.edit.collage;

import android.view.View;

import com.priralio.pluscamera.story.edit.EditStoryCollageActivity;

class ThumbClickListener implements View.OnClickListener{
    final CollageThumbAdapter adapter;
    final int position;
    ThumbClickListener(CollageThumbAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        v.setSelected(true);
        CollageThumbAdapter.selectedThumbId = (Integer) v.getTag();
        ((EditStoryCollageActivity) adapter.activity).onTemplateSelected(adapter.items.get(position));
        // The rebind makes getView compare every row with the new selectedThumbId, which clears
        // the highlight on the row tapped before.
        adapter.notifyDataSetChanged();
    }
}
