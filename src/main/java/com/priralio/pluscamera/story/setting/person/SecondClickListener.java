/*
 * Forwards a tap on the second cell's count button to the adapter's listener as an item click.
 */
package com.priralio.pluscamera.story.setting.person;

import android.view.View;

class SecondClickListener implements View.OnClickListener {
    final PersonGridAdapter adapter;
    final int position;

    SecondClickListener(PersonGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            // Row 2 becomes list index 2 * 3 + 1 = 7.
            adapter.listener.onItemClicked(position * 3 + 1);
        }
    }
}
