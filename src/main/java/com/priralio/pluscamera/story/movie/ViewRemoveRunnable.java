/*
 * Runnable that removes the given view from the given container when run; the constructor's third
 * argument is the view to remove.
 */
package com.priralio.pluscamera.story.movie;

import android.view.View;
import android.view.ViewGroup;

class ViewRemoveRunnable implements Runnable {
    final ViewGroup container;
    final View view;
    final MovieEditMainActivity activity;

    ViewRemoveRunnable(MovieEditMainActivity activity, ViewGroup container,View toast){
        this.activity = activity;
        this.container = container;
        this.view = toast;
    }
    @Override
    public void run() {
        container.removeView(view);
    }
    
}
