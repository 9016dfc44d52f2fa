/*
 * Toggles the selected state of the second person in a grid row when its face is tapped. It shows
 * or hides that cell's selection mark and reports the new state to the adapter's listener.
 */
package com.priralio.pluscamera.story.setting.person;

import android.view.View;

class SecondCheckListener implements View.OnClickListener {
    final PersonGridAdapter adapter;
    final PersonData person;
    final PersonGridAdapter.GridItemHolder holder;
    final int position;

    SecondCheckListener(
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
        // The flag is changed on the shared PersonData object, so the adapter shows the same state
        // when it redraws this row.
        person.selected = !person.selected;
        if (person.selected) {
            holder.faceSelectImageView2.setVisibility(View.VISIBLE);
        } else {
            holder.faceSelectImageView2.setVisibility(View.GONE);
        }
        if (adapter.listener != null) {
            // Here position is already the row's base index (row times 3), so row 2 reports 6 + 1
            // = 7.
            adapter.listener.onStateChanged(person.selected, position + 1);
        }
    }
}
