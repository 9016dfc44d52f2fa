/*
 * Switches the detail pager's touch handling on or off each time the photo's display matrix
 * changes.
 */
package com.priralio.pluscamera.ui.gallery2.detail;

import android.graphics.RectF;

import com.priralio.pluscamera.ui.gallery2.libs.photoview.PhotoTapHandler;

class DetailRectListener implements PhotoTapHandler.OnMatrixChangedListener {
    final DetailPagerAdapter owner;

    DetailRectListener(DetailPagerAdapter adapter) {
        owner = adapter;
    }

    @Override
    public void onMatrixChanged(RectF rect) {
        // Touch stays enabled when the rect's left is at least cachedCount or its right is at most
        // pagePadding; in every other case it is off.
        owner.pager.setTouchEnabled(rect.left >= DetailPagerAdapter.cachedCount || rect
                .right <= DetailPagerAdapter.pagePadding);
    }
}
