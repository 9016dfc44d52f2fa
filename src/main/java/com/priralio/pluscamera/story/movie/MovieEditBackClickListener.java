/*
 * Gives the movie edit screen's on-screen back button the same behaviour as the hardware back key,
 * through the activity's own back handling.
 */
package com.priralio.pluscamera.story.movie;

import android.view.View;

class MovieEditBackClickListener implements View.OnClickListener {
    final MovieEditMainActivity activity;

    MovieEditBackClickListener(MovieEditMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Same path as the hardware back key.
        activity.onBackPressed();
    }
}
