package com.priralio.pluscamera.story.movie;

import android.view.View;

class BackButtonClickListener2 implements View.OnClickListener {
    final MovieEditMainActivity activity;

    BackButtonClickListener2(MovieEditMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Same path as the hardware back key.
        activity.onBackPressed();
    }
}
