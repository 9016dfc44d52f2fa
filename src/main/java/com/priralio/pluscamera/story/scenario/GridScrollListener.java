/*
 * Watches the grid's scrolling to keep a drag in progress consistent. Each scroll callback records
 * the visible window. While dragging with a dragged item id other than -1, it refreshes the
 * neighbour views and re-checks the cell switch whenever the first or the last visible position
 * moves. When scrolling turns idle with items visible, it runs a pending drag scroll, or else
 * finishes a pending drop.
 */
package com.priralio.pluscamera.story.scenario;

import android.widget.AbsListView;

class GridScrollListener implements AbsListView.OnScrollListener {
    final ScenarioEditGridView gridView;
    private int firstVisibleItem;
    private int visibleItemCount;
    private int scrollState;
    private int lastFirstVisibleItem;
    private int lastVisibleItemCount;

    GridScrollListener( ScenarioEditGridView gridView ) {
        this.gridView = gridView;

        // -1 marks that no window has been seen yet.
        lastFirstVisibleItem = -1;
        lastVisibleItemCount = -1;
    }

    @Override
    public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount ) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;

        // On the first call the previous values are seeded from the current window, so neither
        // edge counts as changed.
        lastFirstVisibleItem = ( lastFirstVisibleItem == -1 ? this.firstVisibleItem : lastFirstVisibleItem );
        lastVisibleItemCount = ( lastVisibleItemCount == -1 ? this.visibleItemCount : lastVisibleItemCount );

        onFirstItemChanged();
        onLastItemChanged();

        // Saved only after both checks, so each check compares against the window of the previous
        // callback.
        lastFirstVisibleItem = this.firstVisibleItem;
        lastVisibleItemCount = this.visibleItemCount;
    }

    @Override
    public void onScrollStateChanged( AbsListView view, int scrollState ) {
        this.scrollState = scrollState;
        gridView.scrollState = scrollState;
        checkIdleLoad();
    }

    private void checkIdleLoad() {
        // Nothing runs while a scroll continues or when no item is visible; a pending drag scroll
        // takes priority over a pending drop.
        if ( visibleItemCount > 0 && scrollState == SCROLL_STATE_IDLE ) {
            if ( gridView.dragging && gridView.pendingScroll ) {
                gridView.handleDragScroll();
            } else if ( gridView.pendingDrop ) {
                gridView.finishDrop();
            }
        }
    }

    public void onFirstItemChanged() {
        if ( firstVisibleItem != lastFirstVisibleItem && gridView.dragging ) {
            if( gridView.draggedItemId != -1 ) {


                gridView.updateNeighborViews( gridView.draggedItemId );
                gridView.handleCellSwitch();
            }
        }
    }

    public void onLastItemChanged() {
        // Compares end positions: first 10 with count 6 gives 16, against a previous 9 with 6
        // giving 15, so the change is seen.
        if ( firstVisibleItem + visibleItemCount != lastFirstVisibleItem + lastVisibleItemCount && gridView.dragging ) {
            if( gridView.draggedItemId != -1 ) {


                gridView.updateNeighborViews( gridView.draggedItemId );
                gridView.handleCellSwitch();
            }
        }
    }
};
