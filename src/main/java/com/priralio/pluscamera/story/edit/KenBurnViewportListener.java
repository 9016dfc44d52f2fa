/*
 * Converts Ken Burns crop changes into activity.startViewPort, held as fractions of the bound
 * rectangle. It also moves the sticker view to the viewport's top-left corner. Nothing happens
 * while isRatio16x9 is set.
 */
package com.priralio.pluscamera.story.edit;

import android.graphics.RectF;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.story.scenario.kenburncoordinator.CropListener;

class KenBurnViewportListener implements CropListener {
    final EditStoryImageActivity activity;

    KenBurnViewportListener(EditStoryImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCropChanged(RectF viewport, RectF bound) {
        if(!activity.isRatio16x9){
            // Each edge is stored as its offset from the bound's left or top, divided by the
            // bound's width or height. Example: a bound of 0–200 by 0–100 with a viewport of
            // 50–150 by 25–75 gives 0.25, 0.25, 0.75, 0.75. The right and bottom formulas reduce
            // to this form when the viewport lies inside the bound.
            activity.startViewPort.left = (viewport.left - bound.left) / (bound.right - bound.left);
            activity.startViewPort.top = (viewport.top - bound.top) / (bound.bottom - bound.top);
            activity.startViewPort.right = 1-(viewport.right - bound.right) / (bound.left - bound.right);
            activity.startViewPort.bottom = 1-Math.abs(viewport.bottom - bound.bottom) / (bound.bottom - bound.top);

            // Each value goes through parseRoundedFloat in its string form before it is stored
            // again.
            activity.startViewPort.left = activity.parseRoundedFloat(activity.startViewPort.left + "", 6, 2);
            activity.startViewPort.top = activity.parseRoundedFloat(activity.startViewPort.top + "", 6, 2);
            activity.startViewPort.right = activity.parseRoundedFloat(activity.startViewPort.right + "", 6, 2);
            activity.startViewPort.bottom = activity.parseRoundedFloat(activity.startViewPort.bottom + "", 6, 2);

            activity.stickerView.setTranslationX(viewport.left);
            activity.stickerView.setTranslationY(viewport.top);
            activity.stickerView.invalidate();
            Logger.debug("mStartViewPort = " + activity.startViewPort.left + ", " + activity.startViewPort.top + ", " + activity.startViewPort.right + ", " + activity.startViewPort.bottom);
        }
    }
}
