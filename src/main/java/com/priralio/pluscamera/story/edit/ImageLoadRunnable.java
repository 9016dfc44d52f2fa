/*
 * Shows a loaded source bitmap in kenburnView, framed over the whole bitmap. For single-frame
 * edits it also overlays face stickers composed for the activity's one image, then unblocks keys
 * and removes the loading view.
 */
package com.priralio.pluscamera.story.edit;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.imageanalysis.sticker.face.FaceStickerComposer;

import java.util.ArrayList;

class ImageLoadRunnable implements Runnable {

	final EditStoryImageActivity.FilterResultListener holder;

	ImageLoadRunnable(EditStoryImageActivity.FilterResultListener holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		holder.activity.kenburnView.setImageBitmap(holder.sourceBitmap);
		EditStoryImageActivity.setupKenburnViewFor(holder.activity, holder.sourceBitmap, new RectF(0, 0, holder.sourceBitmap.getWidth(), holder.sourceBitmap.getHeight()), 0);

        // The composer takes a list, so the single imageData is wrapped in one. A null result
        // leaves only the plain bitmap on screen.
        if (holder.activity.singleFrameEdit) {
            holder.activity.kenburnView.setImageBitmap(holder.sourceBitmap);

			FaceStickerComposer composer = FaceStickerComposer.getInstance(holder.activity.self);
            ArrayList<FaceInfo> list = new ArrayList<FaceInfo>();
            list.add(holder.activity.imageData);

            Bitmap bitmap = composer.composeFaceStickers(holder.activity.self, list, 640);
			if (bitmap != null) {
				holder.activity.kenburnView.setCollageBitmap(bitmap);
			}
        }

		// Both paths reach this line, so keys are unblocked and the loading view is removed even
		// when no sticker bitmap was composed.
		holder.activity.keyBlocked = false;
		holder.activity.removeLoadingView();
	}
}
