/*
 * Runs once, just before the grid's next draw: it adds the source offsets to the grid's running
 * totals, then starts a shift animation toward the destination offsets.
 */
package com.priralio.pluscamera.story.scenario;

import android.view.ViewTreeObserver;

class GridPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ViewTreeObserver observer;
    final ScenarioEditGridView gridView;
    final int xSrc;
    final int ySrc;
    final int xDsc;
    final int yDsc;

    GridPreDrawListener( ScenarioEditGridView gridView, ViewTreeObserver observer, final int xSrc, final int ySrc, final int xDsc, final int yDsc ) {
        this.gridView = gridView;
        this.observer = observer;
        this.xSrc = xSrc;
        this.ySrc = ySrc;
        this.xDsc = xDsc;
        this.yDsc = yDsc;
    }

    @Override
    public boolean onPreDraw() {
        // Unregistering first makes this fire on a single pre-draw pass only; returning true lets
        // that draw go ahead.
        observer.removeOnPreDrawListener( this );

        gridView.totalOffsetX += xSrc;
        gridView.totalOffsetY += ySrc;

        gridView.animateShift( xDsc, yDsc );

        return true;
    }
};
