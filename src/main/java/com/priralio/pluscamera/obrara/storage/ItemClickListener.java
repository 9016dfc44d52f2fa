package com.priralio.pluscamera.obrara.storage;

import android.view.View;

/**
 * Calls the owner's onFrameAdd with the position fixed at construction. The owner must be non-null at
 * click time.
 */
public class ItemClickListener implements View.OnClickListener {

    private int position;
    private FrameAddListener owner;

    public ItemClickListener(FrameAddListener l, int position) {
        this.position = position;
        owner = l;
    }

    @Override
    public void onClick(View v) {
        owner.onFrameAdd(position);
    }

}
