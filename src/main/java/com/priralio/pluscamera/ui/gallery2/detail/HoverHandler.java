/*
 * Every message, whatever its content, applies the host's thumbnail and starts an animation from
 * sourceView.
 */
package com.priralio.pluscamera.ui.gallery2.detail;

import android.os.Handler;
import android.os.Message;

class HoverHandler extends Handler {
    final DynamicHoverView view;

    HoverHandler(DynamicHoverView view) {
        this.view = view;
    }

    @Override
    public void dispatchMessage(Message message) {
        if (view.thumbnail != null) {
            view.hoverImage.setImageBitmap(view.thumbnail);
            // State 0 fills endRect and animates with true; any other state replaces startRect and
            // animates with false.
            if (view.state == 0) {
                view.endRect.set(view.computeTargetRect());
                view.animate(view.sourceView, true);
            } else {
                view.startRect = view.computeTargetRect();
                view.animate(view.sourceView, false);
            }
        }
    }
}
