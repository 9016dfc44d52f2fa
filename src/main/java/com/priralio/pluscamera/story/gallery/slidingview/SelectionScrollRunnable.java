/*
 * Adjusts the selected list's scroll after the adapter updates, and the footer queues it each time
 * the list is shown.
 */
package com.priralio.pluscamera.story.gallery.slidingview;

import android.view.View;

class SelectionScrollRunnable implements Runnable
{
    final FooterView footerView;

    SelectionScrollRunnable(FooterView footerView)
    {
        this.footerView = footerView;
    }

    @Override
    public void run()
    {
        int currentsize = footerView.selectedListAdapter.getCount();
        // A pending saved position wins and is consumed, so later runs fall back to the normal
        // rules.
        if (footerView.pendingScrollX >= 0)
        {
            footerView.selectedList.setSelectionFromLeft(footerView.pendingScrollX, footerView.scrollY);
            footerView.pendingScrollX = -1;
            footerView.scrollY = 0;
        }
        else
        {
            // If items were added, the list jumps to the first new one, e.g. 3 items before and 5
            // now selects position 3 at offset 0.
            if (currentsize - footerView.lastItemCount > 0)
            {
                footerView.selectedList.setSelectionFromLeft(footerView.lastItemCount, 0);
            }
            else
            {
                // Otherwise the first visible item is reapplied at its left offset minus the left
                // padding. An empty list has no child and is left alone.
                View view = footerView.selectedList.getChildAt(0);
                if (view != null)
                {
                    int index = footerView.selectedList.getFirstVisiblePosition();
                    int top = view.getLeft();
                    int padding = footerView.selectedList.getPaddingLeft();

                    footerView.selectedList.setSelectionFromLeft(index, top - padding);
                }
            }
        }

        // Recorded on every path, so the next run compares against the current count.
        footerView.lastItemCount = currentsize;
    }
}
