/*
 * Tracks the grid's visible window across scroll callbacks. While an item is dragged, it refreshes
 * the neighbor views and cell switching whenever the window moves. When scrolling stops, it either
 * resumes drag scrolling or finishes a pending drag. onScroll compares the current window with the
 * previous one, and onScrollStateChanged copies the state into the grid.
 */
package com.priralio.pluscamera.obrara.views;

import android.widget.AbsListView;

class GridScrollListener implements AbsListView.OnScrollListener {
    private int firstVisible;
    private int visibleCount;
    private int lastFirst;
    private int lastCount;
    private int scrollState;
    final EditGifFrameGridView grid;

    GridScrollListener(EditGifFrameGridView grid) {
        this.grid = grid;
        // -1 means no scroll has been seen yet; the first onScroll seeds these from the current
        // values, so no change is reported for it.
        this.lastFirst = -1;
        this.lastCount = -1;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisible = firstVisibleItem;
        this.visibleCount = visibleItemCount;
        if (this.lastFirst == -1) {
            this.lastFirst = this.firstVisible;
        }
        if (this.lastCount == -1) {
            this.lastCount = this.visibleCount;
        }
        notifyFirstItemChanged();
        notifyRangeChanged();
        // Saved after the checks, so the next callback compares against this one.
        this.lastFirst = this.firstVisible;
        this.lastCount = this.visibleCount;
    }

    public void onScrollStateChanged(AbsListView view, int state) {
        this.scrollState = state;
        this.grid.scrollState = state;
        onScrollIdle();
    }

    private void onScrollIdle() {
        // State 0 is the idle scroll state, and nothing happens until at least one item is
        // visible.
        if (this.visibleCount > 0 && this.scrollState == 0) {
            if (this.grid.dragging && this.grid.dragScrolling) {
                this.grid.handleDragScroll();
            } else if (this.grid.waitingForScrollFinish) {
                this.grid.finishDrag();
            }
        }
    }

    public void notifyFirstItemChanged() {
        // Fires only while an item with a valid id is dragged and the first visible position has
        // moved.
        if (this.firstVisible != this.lastFirst && this.grid.dragging && this.grid.draggedItemId != -1) {
            EditGifFrameGridView.updateNeighborViews(this.grid, this.grid.draggedItemId);
            this.grid.handleCellSwitch();
        }
    }

    public void notifyRangeChanged() {
        // Compares the end of the window: first 3 plus count 5 gives 8, and if that becomes 9 the
        // last visible position has changed.
        if (this.firstVisible + this.visibleCount != this.lastFirst + this.lastCount && this.grid.dragging && this.grid.draggedItemId != -1) {
            EditGifFrameGridView.updateNeighborViews(this.grid, this.grid.draggedItemId);
            this.grid.handleCellSwitch();
        }
    }
}
