/*
 * Toggles the selected state of the first person shown in a grid row when its face is tapped. It
 * shows or hides the selection mark and reports the new state to the adapter's listener.
 */
package com.priralio.pluscamera.story.setting.person;

import android.view.View;

class FirstCheckListener implements View.OnClickListener {
    final PersonGridAdapter adapter;
    final PersonData person;
    final PersonGridAdapter.GridItemHolder holder;
    final int position;

    FirstCheckListener(
            PersonGridAdapter adapter,
            PersonData person,
            PersonGridAdapter.GridItemHolder holder,
            int position) {
        this.adapter = adapter;
        this.person = person;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The flag lives on the shared PersonData object, so the adapter sees the new state the
        // next time it draws this row.
        person.selected = !person.selected;
        if (person.selected) {
            holder.faceSelectImageView1.setVisibility(View.VISIBLE);
        } else {
            holder.faceSelectImageView1.setVisibility(View.GONE);
        }
        if (adapter.listener != null) {
            // The row index times 3 gives the list index of the row's first cell, so row 2 reports
            // index 6.
            adapter.listener.onStateChanged(person.selected, position * 3);
        }
    }
}
