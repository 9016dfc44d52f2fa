/*
 * Keeps the design collage indicator in step with its pager: on page selection, only the dot at
 * the new page index is selected.
 */
package com.priralio.pluscamera.obrara.activities;

import android.support.v4.view.ViewPager;
import android.view.View;

class DesignIndicatorPageListener implements ViewPager.OnPageChangeListener {
    final CollagePagerHelper helper;

    DesignIndicatorPageListener(CollagePagerHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // dot change.
        for (int i = 0; i < this.helper.designCollageIndicator.getChildCount(); ++i) {
            View dotView = this.helper.designCollageIndicator.getChildAt(i);
            if (dotView == null) {
                continue;
            }
            dotView.setSelected(i == position);
        }
    }

}
