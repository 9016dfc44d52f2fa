/*
 * Handler for the sticker view that uses three message codes: 0 redraws, 1 picks an image for the
 * sticker in the message, and 2 opens image editing. A message is refused at send time while the
 * matching blocked flag on the view is set, and the flag is checked again when the message is
 * handled.
 */
package com.obrara.imageframework.sticker;

import android.os.Handler;
import android.os.Message;

/**
 * {@link StickerView}의 Message 처리 Handler
 * 
 */
class StickerHandler extends Handler {
	final
	StickerView stickerView;

	StickerHandler(final StickerView stickerView) {
        super();

        this.stickerView = stickerView;
    }

    /**
     * {@inheritDoc} <br/>
     * 각 종 Flag에 따라, 특정 Message 전송 차단
     */
    @Override
    public boolean sendMessageAtTime(final Message msg, final long uptimeMillis) {
        boolean flush = false;
        // Handler's send helpers, such as sendEmptyMessage, all reach this method, so a blocked
        // message is recycled here and returning false reports that it was not queued.
        if (msg.what == 0 && stickerView.invalidateBlocked) {
            flush = true;

            msg.recycle();
        } else if (msg.what == 1 && stickerView.pickImageBlocked) {
            flush = true;

            msg.recycle();
        } else if (msg.what == 2 && stickerView.imageEditBlocked) {
            flush = true;

            msg.recycle();
        }

        if (flush) {
            return false;
        }

        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: // invalidate
                // The flag is read again because it may have been set after this message was
                // queued.
                if (!stickerView.invalidateBlocked) {
                    // Removing other pending redraws merges a burst of requests into a single
                    // invalidate.
                    stickerView.handler.removeMessages(0);
                    stickerView.invalidate();
                }
                break;
            case 1: // pick image
                if (!stickerView.pickImageBlocked) {
                    // obj must hold the BaseSticker that will receive the picked image.
                    BaseSticker contentSticker = (BaseSticker) msg.obj;
                    stickerView.pickImage(contentSticker);
                }
                break;
            case 2: // image edit
                if (!stickerView.imageEditBlocked) {
                    stickerView.editImage();
                }
                break;
            default:
                break;
        }
    }
}
