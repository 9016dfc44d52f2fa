/*
 * Marks the grid as animating while an animator runs and clears the flag when it ends, calling the
 * grid's updateEnableState after each change so it can react to the new value.
 */
package com.priralio.pluscamera.story.scenario;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class GridAnimatorListener extends AnimatorListenerAdapter {
    final ScenarioEditGridView gridView;

    GridAnimatorListener( ScenarioEditGridView gridView ) {
        this.gridView = gridView;
    }

    @Override
    public void onAnimationStart( Animator animation ) {
        gridView.animating = true;
        gridView.updateEnableState();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        gridView.animating = false;
        gridView.updateEnableState();
    }
};
