/*
 * Finishes a sticker delete by showing a short delete-complete toast on the activity's self
 * context, then calling the activity's onBackPressed. AnimatedStickerDeleteListener posts it to
 * the activity's handler 100 ms after the delete request, and the activity is reached through that
 * listener.
 */
package com.priralio.pluscamera.obrara.activities;

import android.widget.Toast;

import com.priralio.pluscamera.R;

class DeleteCompleteRunnable
    implements Runnable
{

    DeleteCompleteRunnable(com.priralio.pluscamera.obrara.activities.AnimatedStickerDeleteListener animatedStickerDeleteListener)
    {
        parent = animatedStickerDeleteListener;
    }

    @Override
    public void run()
    {
        Toast.makeText(parent.activity.self, R.string.str_delete_complete, Toast.LENGTH_SHORT).show();
        parent.activity.onBackPressed();
    }

    final com.priralio.pluscamera.obrara.activities.AnimatedStickerDeleteListener parent;
}
