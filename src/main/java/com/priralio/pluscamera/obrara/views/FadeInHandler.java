/*
 * Drives a fade-in by stepping the view's shared alpha field and re-posting itself every 20 ms
 * until alpha reaches 255.
 */
package com.priralio.pluscamera.obrara.views;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.obrara.precondition.Logger;

class FadeInHandler extends Handler {
    final ImageDownloadView view;

    FadeInHandler(ImageDownloadView view) {
        this.view = view;
    }

    public void handleMessage(Message msg) {
        Drawable bm = this.view.getDrawable();
        if (bm != null && this.view.alpha < 255) {
            // Alpha rises by 25 per message and is capped at 255, so from 0 it takes 11 steps (25,
            // 50, ... 250, 255), about 220 ms.
            this.view.alpha = Math.min(255, this.view.alpha + 25);
            bm.setAlpha(this.view.alpha);
            Logger.getInstance().verbose(ImageDownloadView.logTag, "animation: " + bm + "alpha: " + this.view.alpha);
            this.view.invalidate();
            // The message is re-posted only inside this branch, so the loop stops once alpha hits
            // 255 or the drawable is gone.
            this.view.fadeHandler.sendEmptyMessageDelayed(0, 20);
        }
    }
}
