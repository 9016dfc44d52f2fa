package com.priralio.pluscamera.obrara.storage;

import android.view.View;

/**
 * Calls the owner's onFrameDelete with the position fixed at construction. The owner must be non-null
 * at click time.
 */
public class ButtonClickListener implements View.OnClickListener {

    private int position;
    private FrameDeleteListener owner;

    public ButtonClickListener(FrameDeleteListener l, int position) {
        this.position = position;
        owner = l;
    }

    @Override
    public void onClick(View v) {
        owner.onFrameDelete(position);
    }

}
