package com.priralio.pluscamera.obrara.activities;

import android.net.Uri;
import android.view.View;

import java.io.File;

import com.priralio.pluscamera.widget.dialog.TwoButtonDialog;

class AnimatedStickerDeleteListener implements TwoButtonDialog.TwoButtonClickListener
{
    AnimatedStickerDeleteListener(AnimatedStickerViewAcitvity activity) { this.activity = activity; }

    @Override
    public void onClick(View view, boolean flag)
    {
        // Nothing happens when flag is false, so the sticker is kept.
        if(flag)
        {
            Uri uri = activity.getStickerUri(activity.stickerPath);
            // A sticker that the media store has not indexed yet has no row, so its file is deleted.
            if (uri != null)
                activity.getContentResolver().delete(uri, null, null);
            else
                new File(activity.stickerPath).delete();
            // The toast and back navigation run 100 ms after the delete, posted on the activity's
            // handler.
            activity.handler.postDelayed(new DeleteCompleteRunnable(this), 100L);
        }
    }

    final AnimatedStickerViewAcitvity activity;
}
