package com.priralio.pluscamera.ui.coachguide;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.priralio.pluscamera.util.DisplayUtils;

import java.lang.reflect.Field;

/**
 * Coach guide view pager with page touch event control.
 *
 */
public class CoachGuideViewPager extends ViewPager {

    /** Swipe action enable as default. */
    private boolean swipeEnabled = true;
    /** Page auto scrolling switch. */
    private boolean autoScroll = false;
    /** Scroll start event listener. */
    private ScrollStartListener scrollListener;
    /** View scale ratio. */
    private float scale = 1.0f;

    /**
     * Constructor.
     * @param context
     *          Context
     * @param attrs
     *          Layout attributes
     */
    public CoachGuideViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Replaces ViewPager's private scroller by reflection so PageScroller controls the scroll
        // duration. If that fails, the default scroller stays and the error is ignored.
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new PageScroller(context));
        } catch (Exception e) {
        }
    }

    /**
     * Check screen resize ratio.
     */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        int screenWidth = DisplayUtils.getScreenWidth(this.getContext());
        // Needs an explicit pixel width in the layout params. For example, 720 px on a 1080 px
        // screen gives a scale of 0.667.
        scale = (float) this.getLayoutParams().width / (float) screenWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean consumed = false;

        // Multi-pointer events, and any event while swiping is disabled, are reported as not
        // consumed.
        if (swipeEnabled && ev.getPointerCount() <= 1) {
        // Only x is scaled. At scale 0.667 a touch at x 540 is passed on as 360.
        ev.setLocation(ev.getX() * scale, ev.getY());
            try {
                consumed = super.onTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                // ignored; the event is reported as not consumed
            }
        }

        return consumed;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // With swiping disabled the pager never intercepts, so child views keep their touches.
        return swipeEnabled ? super.onInterceptTouchEvent(ev) : false;
    }

    public void setEnabled(final boolean enabled) {
        // The swipe flag and the view's own enabled state are always set together.
        swipeEnabled = enabled;
        super.setEnabled(enabled);
    }

    public boolean isEnabled() {
        // Reports the swipe flag, which setEnabled keeps in step with the view state.
        return swipeEnabled;
    }

    /**
     * Turn on or off auto scrolling.
     * @param scroll
     *          true if auto scrolling enabled or false
     */
    public void setAutoScroll(final boolean scroll) {
        autoScroll = scroll;
    }

    /**
     * Sets scrolling event listener.
     * @param listener
     *          Listener object
     */
    public void setScrollListener(final ScrollStartListener listener) {
        scrollListener = listener;
    }

    /**
     * Scroller for pager.
     *
     */
    public class PageScroller extends Scroller {

        /**
         * Constructor.
         * @param context
         *          Context
         */
        public PageScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // In auto-scroll mode any requested duration becomes 800 ms, and the listener is told
            // the duration actually used.
            if (autoScroll == false) {
                if (scrollListener != null) {
                    scrollListener.onScrollStart(duration);
                }
                super.startScroll(startX, startY, dx, dy, duration);
            } else {
                if (scrollListener != null) {
                    scrollListener.onScrollStart(800);
                }
                super.startScroll(startX, startY, dx, dy, 800);
            }
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // This form never notifies the listener. In auto-scroll mode it also uses 800 ms.
            if (autoScroll == false) {
                super.startScroll(startX, startY, dx, dy);
            } else {
                super.startScroll(startX, startY, dx, dy, 800);
            }
        }
    }

    /**
     * Listener notified when page scrolling starts.
     */
    public interface ScrollStartListener {
        /**
         * Called when scrolling starts.
         * @param dist
         *          Scroll duration
         */
        public void onScrollStart(final int dist);
    }
}
