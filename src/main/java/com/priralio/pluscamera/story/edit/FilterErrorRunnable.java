/*
 * Error path for a filter result on EditStoryImageActivity: shows a short toast, puts the
 * listener's tempBitmap back on the Ken Burns view, removes the loading view and finishes the
 * activity.
 */
package com.priralio.pluscamera.story.edit;

import android.widget.Toast;

class FilterErrorRunnable implements Runnable {
    final EditStoryImageActivity.FilterResultListener owner;

    FilterErrorRunnable(EditStoryImageActivity.FilterResultListener owner) {
        this.owner = owner;
    }

    public void run() {
        Toast.makeText(owner.activity.self, "필터 정보를 읽어올 수 없습니다.", Toast.LENGTH_SHORT).show();
        owner.activity.kenburnView.setImageBitmap(owner.tempBitmap);
        owner.activity.removeLoadingView();
        owner.activity.finish();
    }
}
