/*
 * Error path for the image load: shows a short toast, removes the loading view and finishes
 * EditStoryImageActivity without setting any bitmap.
 */
package com.priralio.pluscamera.story.edit;

import android.widget.Toast;

class ImageInfoErrorRunnable implements Runnable {
    final EditStoryImageActivity.ImageLoadTask owner;

    ImageInfoErrorRunnable(EditStoryImageActivity.ImageLoadTask owner) {
        this.owner = owner;
    }

    public void run() {
        Toast.makeText(owner.activity.self, "이미지 정보를 읽어올 수 없습니다.", Toast.LENGTH_SHORT).show();
        owner.activity.removeLoadingView();
        owner.activity.finish();
    }
}
