/*
 * Handles a long press on the third cell of a three-column grid row. In mode 0 it switches the
 * adapter to mode 1, marks that cell selected and shows its check mark. It always reports the
 * cell's flat index to the listener.
 */
package com.priralio.pluscamera.story.setting.person;

import android.view.View;

class PersonLongClickListener implements View.OnLongClickListener {
    final PersonFaceGridAdapter owner;
    final int position;
    final PersonFaceGridAdapter.ViewHolder holder;
    final int index;

    PersonLongClickListener(PersonFaceGridAdapter owner, int position, PersonFaceGridAdapter.ViewHolder holder, int index) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
        this.index = index;
    }

    @Override
    public boolean onLongClick(View v) {
        // third item of the row
        if(owner.listMode == 0) {
            owner.listMode = 1;
            // The selection key is position + 2, the row's third cell.
            owner.selectedPositions.put(position + 2, true);
            holder.checkImage3.setVisibility(View.VISIBLE);
        }
        if(owner.listener != null) {
            // Flat index of the row's third cell, for example row 4 gives 4 * 3 + 2 = 14.
            owner.listener.onLoadingStarted(index * 3 + 2);
        }
        // Returning true consumes the long press.
        return true;
    }
}
