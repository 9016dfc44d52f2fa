package com.priralio.pluscamera.ui.coachguide;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator graphic implementation.
 *
 */
public class CoachGuideIndicator extends View implements IndicatorPageChangeListener {

    /** Bound pager view. */
    private ViewPager viewPager;
    /** Proxy to page change listener. */
    private ViewPager.OnPageChangeListener pageListener;

    /**
     * Constructor.
     * @param context
     *              Context
     * @param attrs
     *              Layout attributes
     */
    public CoachGuideIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Handles pager's page scroll state.
     */
    @Override
    public void onPageScrollStateChanged(final int state) {
        // Events are only forwarded to pageListener and nothing is redrawn. With no listener the
        // event is dropped.
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * Handles pager's page scroll event.
     */
    @Override
    public void onPageScrolled(final int position, final float positionOffset,
            final int positionOffsetPixels) {
        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * Handles page selection.
     */
    @Override
    public void onPageSelected(final int position) {
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    /**
     * Sets where indicator bound to.
     * @param view
     *              ViewPager where indicator graphics operate
     */
    public void setViewPager(final ViewPager view) {
        // Passing the pager already bound does nothing.
        if (viewPager != view) {
            if (viewPager != null) {
                // A ViewPager holds a single such listener, so the old pager is cleared before
                // this indicator attaches elsewhere.
                viewPager.setOnPageChangeListener(null);
            }

            // Checked after the old pager is released. If this throws, the old pager has no
            // listener while viewPager still refers to it.
            if (view.getAdapter() == null) {
                throw new IllegalStateException("ViewPager does not have adapter instance.");
            }

            viewPager = view;
            // Replaces any listener the new pager had. setPageListener is the way to receive its
            // events here.
            viewPager.setOnPageChangeListener(this);
            invalidate();
        }
    }

    public void setCurrentItem(int page) {
    }

    /**
     * Sets page scroll event proxy.
     * @param listener
     *              Page scroll listener
     */
    public void setPageListener(final ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }
}
