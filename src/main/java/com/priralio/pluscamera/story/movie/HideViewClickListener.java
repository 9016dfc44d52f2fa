/*
 * Click handler that makes the activity's play-finish icon area invisible; INVISIBLE keeps the
 * area's layout space, unlike GONE.
 */
package com.priralio.pluscamera.story.movie;

import android.view.View;

class HideViewClickListener implements View.OnClickListener {
    final MovieEditMainActivity activity;
    HideViewClickListener(MovieEditMainActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.playFinishIconArea.setVisibility(View.INVISIBLE);
    }
}
