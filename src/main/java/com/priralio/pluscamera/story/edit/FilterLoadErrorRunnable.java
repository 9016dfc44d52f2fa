/*
 * Error path for the image load on EditStoryImageActivity: shows a short toast, puts BitmapPool's
 * current bitmap on the Ken Burns view, removes the loading view and finishes the activity.
 */
package com.priralio.pluscamera.story.edit;

import android.widget.Toast;

import com.priralio.pluscamera.story.utils.BitmapPool;

class FilterLoadErrorRunnable implements Runnable {
    final EditStoryImageActivity.ImageLoadTask owner;

    FilterLoadErrorRunnable(EditStoryImageActivity.ImageLoadTask owner) {
        this.owner = owner;
    }

    public void run() {
        Toast.makeText(owner.activity.self, "필터 정보를 읽어올 수 없습니다.", Toast.LENGTH_SHORT).show();
        owner.activity.kenburnView.setImageBitmap(BitmapPool.getInstance().getBitmap());
        owner.activity.removeLoadingView();
        owner.activity.finish();
    }
}
