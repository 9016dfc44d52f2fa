/*
 * Forwards a long press on the first cell's face image to the adapter's listener, which asks
 * whether to delete that person.
 */
package com.priralio.pluscamera.story.setting.person;

import android.view.View;

class FirstLongClickListener implements View.OnLongClickListener {
    final PersonGridAdapter adapter;
    final int position;

    FirstLongClickListener(PersonGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onLoadingStarted(position * 3);
        }
        // Returning false leaves the long press unconsumed, so Android can still deliver a click
        // to the same view on release.
        return false;
    }
}
