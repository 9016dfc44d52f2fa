/*
 * During a pinch animation, keeps the pinched item at the same height on screen. When the animator
 * reports new bounds for that item, the shift of its vertical center is subtracted from the row's
 * saved top and the list is reselected there. If the first position is then showing with a gap
 * above the second child, the gap is passed to the scroll listener as a drag.
 */
package com.priralio.pluscamera.ui.gallery2.folder;

import android.graphics.Rect;
import android.view.View;

import com.priralio.pluscamera.ui.gallery2.RowItemView;

/**
 * This listener is triggered by {@link FolderAnimator} as to what location
 * should be the anchor point the PINCH operation.
 *
 */
class ScrollAnchorListener implements FolderAnimator.ScrollAnchorCallback {
    final CameraFolderContentListView outer;
    ScrollAnchorListener(CameraFolderContentListView list) { outer = list; }

    @Override
    public void onRectChanged(RowItemView anchor, Rect rect1, Rect rect) {
        // only the pinched item keeps the list anchored
        if (outer.pinchTarget != null && outer.pinchTarget.itemView != null &&
                outer.pinchTarget.itemView.equals(anchor)) {
            // Vertical center shift from rect1 to rect. Example: rect1 100 to 200 has center 150,
            // rect 120 to 260 has center 190, so diff is 40 and a saved top of 300 places the row
            // at 260.
            int diff = (int)((rect.bottom - rect.top) * 0.5f) + rect.top -
                    (int)((rect1.bottom - rect1.top) * 0.5f) - rect1.top;
            int i = outer.pinchTarget.position;
            int rowDiff = outer.pinchTarget.top - diff;

            FolderContentAdapter adapter = outer.getFolderAdapter();
            if (adapter != null) {
                outer.setSelectionFromTop(i, rowDiff);
                // Rebinds all rows so getView can reapply the column count to rows outside the
                // animation.
                adapter.notifyDataSetInvalidated();

                if (outer.getFirstVisiblePosition() == 0) {
                    View v = outer.getChildAt(1);
                    int blankOffset = v.getTop();
                    if (blankOffset > 0 && outer.scrollListener != null) {
                        // The bitwise complement sends -blankOffset - 1, so a gap of 20 is
                        // reported as -21.
                        outer.scrollListener.onDragged(~blankOffset);
                    }
                }
            }
        }
    }

};
