/*
 * Re-applies the stickers each time the watched view's layout changes. This happens only for
 * non-frame themes whose imageData has content according to StickerValidator. Existing stickers
 * are removed first, so each pass starts from an empty sticker view.
 */
package com.priralio.pluscamera.story.edit;

import android.view.View;

import com.priralio.pluscamera.story.edit.sticker.StickerValidator;

class ImageLayoutChangeListener implements View.OnLayoutChangeListener {
    final EditStoryImageActivity activity;

    ImageLayoutChangeListener(EditStoryImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8) {
        if(!activity.isFrameTheme && StickerValidator.hasContent(activity.imageData)){
            if(activity.stickerView.getStickerCount() > 0){
                activity.stickerView.removeAllStickers();
            }
            activity.applyStickers();
        }
    }
}
