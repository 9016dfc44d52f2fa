/*
 * Forwards a tap on the first cell's count button to the adapter's listener as an item click.
 */
package com.priralio.pluscamera.story.setting.person;

import android.view.View;

class FirstClickListener implements View.OnClickListener {
    final PersonGridAdapter adapter;
    final int position;

    FirstClickListener(PersonGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            // Row 2 becomes list index 6.
            adapter.listener.onItemClicked(position * 3);
        }
    }
}
