/*
 * One-shot pre-draw hook: on the next frame it adds the stored deltas to the grid's running
 * offsets, then starts the swap animation toward the target position.
 */
package com.priralio.pluscamera.obrara.views;

import android.view.ViewTreeObserver;

class GridPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final int deltaY;
    final int deltaX;
    final int targetX;
    final int targetY;
    final ViewTreeObserver observer;
    final EditGifFrameGridView grid;

    GridPreDrawListener(EditGifFrameGridView grid, ViewTreeObserver observer, int deltaX, int deltaY, int targetX, int targetY) {
        this.grid = grid;
        this.observer = observer;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.targetX = targetX;
        this.targetY = targetY;
    }

    public boolean onPreDraw() {
        // Removing itself first makes it run only once, and returning true lets the frame draw.
        this.observer.removeOnPreDrawListener(this);
        grid.totalOffsetX += deltaX;
        grid.totalOffsetY += deltaY;
        EditGifFrameGridView.animateSwap(this.grid, this.targetX, this.targetY);
        return true;
    }
}
