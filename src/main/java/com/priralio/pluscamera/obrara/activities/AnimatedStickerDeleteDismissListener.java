/*
 * Restarts the sticker activity's animation whenever a dialog it is attached to is dismissed, but
 * only when the activity's hasMultipleFrames flag is false.
 */
package com.priralio.pluscamera.obrara.activities;

import android.content.DialogInterface;

class AnimatedStickerDeleteDismissListener
    implements android.content.DialogInterface.OnDismissListener
{
    AnimatedStickerDeleteDismissListener(AnimatedStickerViewAcitvity activity) { this.activity = activity; }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        if(!activity.hasMultipleFrames)
            activity.startAnimation();
    }

    final AnimatedStickerViewAcitvity activity;
}
