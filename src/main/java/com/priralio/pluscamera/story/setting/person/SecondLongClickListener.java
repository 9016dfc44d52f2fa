/*
 * Forwards a long press on the second cell's face image to the adapter's listener, which asks
 * whether to delete that person.
 */
package com.priralio.pluscamera.story.setting.person;

import android.view.View;

class SecondLongClickListener implements View.OnLongClickListener {
    final PersonGridAdapter adapter;
    final int position;

    SecondLongClickListener(PersonGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onLoadingStarted(position * 3 + 1);
        }
        // Returning false leaves the long press unconsumed, so Android can still deliver a click
        // to the same view on release.
        return false;
    }
}
