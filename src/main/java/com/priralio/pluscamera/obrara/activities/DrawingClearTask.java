/*
 * Clears every stroke from the activity's drawingView when run.
 */
package com.priralio.pluscamera.obrara.activities;

class DrawingClearTask implements Runnable {
    final DrawingEffectActivity activity;

    DrawingClearTask(DrawingEffectActivity activity) {
        super();
        this.activity = activity;
    }

    public void run() {
        activity.drawingView.clear();
    }
}
