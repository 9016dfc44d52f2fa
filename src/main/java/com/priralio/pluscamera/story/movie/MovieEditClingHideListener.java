/*
 * Once the music-analysis cling's hide animation ends, removes it from layout, turns off its
 * overlay, drops the activity's reference to it and clears the activity's back-key-pressed flag.
 */
package com.priralio.pluscamera.story.movie;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class MovieEditClingHideListener extends AnimatorListenerAdapter {
    final MovieEditMainActivity activity;
    final MovieEditAnalysisMusicCling cling;

    MovieEditClingHideListener(MovieEditMainActivity activity, MovieEditAnalysisMusicCling cling) {
        this.activity = activity;
        this.cling = cling;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        cling.setVisibility(View.GONE);
        cling.disableOverlay();
        activity.analysisCling = null;
        activity.isBackKeyPressed = false;
    }

}
