/*
 * Undoes the last step on stickerView, then calls updateUndoRedo so the controls reflect the new
 * history.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

class DrawingUndoClickListener implements View.OnClickListener {
    final DrawingEffectActivity activity;

    DrawingUndoClickListener(DrawingEffectActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.stickerView.undo();
        activity.updateUndoRedo();
    }
}
