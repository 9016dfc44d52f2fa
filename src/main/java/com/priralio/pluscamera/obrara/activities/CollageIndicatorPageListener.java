/*
 * Keeps the general collage indicator in step with the pager, selecting only the dot whose index
 * equals the new page and clearing every other dot.
 */
package com.priralio.pluscamera.obrara.activities;

import android.support.v4.view.ViewPager;
import android.view.View;

// ✅ 콜라주 페이지 변경 시 인디케이터 업데이트
class CollageIndicatorPageListener implements ViewPager.OnPageChangeListener {
    final CollagePagerHelper helper;

    CollageIndicatorPageListener(CollagePagerHelper helper) {
        this.helper = helper;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {}

    /**
     * The dots are read from helper.collageIndicator on each call, so dots rebuilt by
     * updateOrientation are still found.
     */
    public void onPageSelected(int position) {
        for (int i = 0; i < this.helper.collageIndicator.getChildCount(); i++) {
            View dot = this.helper.collageIndicator.getChildAt(i);
            if (dot != null) {
                dot.setSelected(i == position);
            }
        }
    }

    public void onPageScrollStateChanged(int state) {}
}
