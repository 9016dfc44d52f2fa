/*
 * Timer task that moves an animated sticker forward one frame on each tick by replacing the
 * owner's content bitmap.
 */
package com.obrara.imageframework.sticker;

import java.util.TimerTask;

/**
 * {@link AnimatedSticker}의 Animation 연출을 위한 Timer Task
 * 
 */
class FrameTask extends TimerTask {
    final AnimatedSticker owner;

    FrameTask(final AnimatedSticker owner) {
        super();

        this.owner = owner;
    }

    @Override
    public void run() {
        owner.frameIndex++;

        // Wraps back to the first frame: with 3 frames, index 2 becomes 3 and is then reset to 0.
        if (owner.frameIndex == owner.frames.length) {
            owner.frameIndex = 0;
        }

        owner.contentBitmap = owner.frames[owner.frameIndex];
    }
}
