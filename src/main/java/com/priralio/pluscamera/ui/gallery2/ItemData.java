package com.priralio.pluscamera.ui.gallery2;

import android.graphics.Rect;

/**
 * While a pinch changes the column mode, the cell under the fingers keeps the focused frame; the
 * others show the normal one.
 */
class ItemData implements RowAnimator.RowCallback {
    final DynamicListView list;

    ItemData(DynamicListView list) {
        this.list = list;
    }

    @Override
    public void onRectsChanged(RowItemView v, Rect startRect, Rect endRect) {
        v.setClickViewBackground(list.selectedCell != null && list.selectedCell.itemView == v);
    }
}
