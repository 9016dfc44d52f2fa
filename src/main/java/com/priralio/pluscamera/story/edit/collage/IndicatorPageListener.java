/*
 * Keeps the panel's page indicator in step with the pager: when a page is selected, only the dot
 * at that index is marked. The scroll callbacks do nothing.
 */
package com.priralio.pluscamera.story.edit.collage;

import android.support.v4.view.ViewPager;
import android.view.View;

class IndicatorPageListener implements ViewPager.OnPageChangeListener{
    final CollageTemplatePanel panel;
    IndicatorPageListener(CollageTemplatePanel panel){
        this.panel = panel;
    }
    @Override
    public void onPageSelected(int position) {
        View item;
        for (int i = 0; i < panel.indicatorLayout.getChildCount(); i++) {
            item = panel.indicatorLayout.getChildAt(i);
            if (item != null) {
                // Clearing every other dot also removes the highlight that refresh put on the
                // first dot.
                item.setSelected((i == position));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }
}
