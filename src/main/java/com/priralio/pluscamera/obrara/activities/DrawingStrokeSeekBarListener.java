/*
 * Maps the seek bar to a brush size, scale = (progress + 10) / 100. The stroke width becomes
 * brushSizeImage's width times that scale, and the image is scaled to match. For example, progress
 * 40 gives 0.5, so a 200-pixel image sets a 100-pixel stroke. The size preview is shown only while
 * dragging.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;
import android.widget.SeekBar;

class DrawingStrokeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final DrawingEffectActivity activity;

    DrawingStrokeSeekBarListener(DrawingEffectActivity activity) {
        super();
        this.activity = activity;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.brushSizeImage.setVisibility(View.INVISIBLE);
        activity.brushSizeBackground.setVisibility(View.INVISIBLE);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.brushSizeImage.setVisibility(View.VISIBLE);
        activity.brushSizeBackground.setVisibility(View.VISIBLE);
        // Applied on touch start as well, so the preview has the right size before progress
        // changes; progress 0 still gives a scale of 0.1.
        float scale = ((float) (seekBar.getProgress() + 10)) / 100.0f;
        activity.drawingView.setStokeWidth(((float) activity.brushSizeImage.getWidth()) * scale);
        activity.brushSizeImage.setScaleX(scale);
        activity.brushSizeImage.setScaleY(scale);
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float scale = ((float) (progress + 10)) / 100.0f;
        activity.drawingView.setStokeWidth(((float) activity.brushSizeImage.getWidth()) * scale);
        activity.brushSizeImage.setScaleX(scale);
        activity.brushSizeImage.setScaleY(scale);
    }
}
