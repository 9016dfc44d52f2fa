/*
 * Runs once the image is in BitmapPool. It sets up the Ken Burns view over the whole bitmap, shows
 * the bitmap and removes the loading view. In single-frame edit mode, it also adds an analysis
 * bitmap built from activity.imageData. keyBlocked is cleared last, after all of these steps.
 */
package com.priralio.pluscamera.story.edit;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.obrara.imageanalysis.analysis.ImageAnalysis;
import com.obrara.imageanalysis.model.FaceInfo;
import com.priralio.pluscamera.story.utils.BitmapPool;

import java.util.ArrayList;

class PoolImageLoadRunnable implements Runnable {
    final EditStoryImageActivity.ImageLoadTask owner;

    PoolImageLoadRunnable(EditStoryImageActivity.ImageLoadTask owner) {
        this.owner = owner;
    }

    public void run() {
        Bitmap imageBitmap = BitmapPool.getInstance().getBitmap();

        EditStoryImageActivity.setupKenburnViewFor(owner.activity, imageBitmap,
                new RectF(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight()), 0);
        owner.activity.kenburnView.setImageBitmap(imageBitmap);
        owner.activity.removeLoadingView();
        if (owner.activity.singleFrameEdit){
            ImageAnalysis.Analyzer imageAnalyzer = ImageAnalysis.Analyzer.getInstance(owner.activity.self);
            ArrayList<FaceInfo> list = new ArrayList<FaceInfo>();
            list.add(owner.activity.imageData);
            // The analyzer gets a one-item list holding only this image. A null result leaves the
            // Ken Burns view without a collage bitmap.
            Bitmap bitmap = imageAnalyzer.createAnalysisBitmap(owner.activity.self, list, 640);
            if (bitmap != null) {
                owner.activity.kenburnView.setCollageBitmap(bitmap);
            }
        }
        owner.activity.keyBlocked = false;
    }
}
