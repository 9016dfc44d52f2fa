package com.priralio.pluscamera.ui.coachguide;

import android.support.v4.view.ViewPager;

/**
 * Listener for ViewPager.
 *
 */
public interface IndicatorPageChangeListener extends ViewPager.OnPageChangeListener {
}
