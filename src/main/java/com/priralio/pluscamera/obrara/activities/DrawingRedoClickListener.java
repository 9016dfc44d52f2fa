/*
 * Redoes the last undone step on stickerView, then calls updateUndoRedo so the controls reflect
 * the new history.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

class DrawingRedoClickListener implements View.OnClickListener {
    final DrawingEffectActivity activity;

    DrawingRedoClickListener(DrawingEffectActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.stickerView.redo();
        activity.updateUndoRedo();
    }
}
