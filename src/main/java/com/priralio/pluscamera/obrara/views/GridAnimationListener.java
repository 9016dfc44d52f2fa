/*
 * Copies an animator's start and end into the grid's animating flag, and asks the grid to refresh
 * its animation state each time.
 */
package com.priralio.pluscamera.obrara.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class GridAnimationListener extends AnimatorListenerAdapter {
    final EditGifFrameGridView grid;

    GridAnimationListener(EditGifFrameGridView grid) {
        this.grid = grid;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The flag is set before refreshAnimationState runs, so that call sees the new value.
        this.grid.animating = true;
        this.grid.refreshAnimationState();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.grid.animating = false;
        this.grid.refreshAnimationState();
    }
}
