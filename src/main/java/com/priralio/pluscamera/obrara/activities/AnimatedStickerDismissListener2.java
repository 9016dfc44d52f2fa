package com.priralio.pluscamera.obrara.activities;

import android.content.DialogInterface;

class AnimatedStickerDismissListener2
    implements android.content.DialogInterface.OnDismissListener
{
    AnimatedStickerDismissListener2(AnimatedStickerViewAcitvity animatedstickerviewacitvity) { activity = animatedstickerviewacitvity; }

    @Override
    public void onDismiss(DialogInterface dialoginterface)
    {
        // When the dialog closes, the animation restarts only if hasMultipleFrames is false.
        if(!activity.hasMultipleFrames)
            activity.startAnimation();
    }

    final AnimatedStickerViewAcitvity activity;
}
