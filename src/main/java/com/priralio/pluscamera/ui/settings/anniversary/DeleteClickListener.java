/*
 * Forwards a delete button click to the adapter's delete listener, with the id the holder has at
 * click time; bindView updates that id each time the view is reused.
 */
package com.priralio.pluscamera.ui.settings.anniversary;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final AnniversaryListAdapter adapter;
    final AnniversaryListAdapter.ViewHolder holder;

    DeleteClickListener(AnniversaryListAdapter adapter, AnniversaryListAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int id = holder.id;
        // The adapter's listener must be set before any click, or this call throws
        // NullPointerException.
        adapter.clickListener.onDelete(id);
    }
}
