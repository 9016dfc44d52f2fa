/*
 * A ViewPager whose touch handling can be switched off and whose page scrolls take a fixed 800 ms
 * while auto scroll is on. The constructor uses reflection to replace the pager's private Scroller
 * with an inner AutoScroller. That scroller reads this pager's auto-scroll flag on every scroll.
 * If the field cannot be found or set, the pager keeps its default scroller.
 */
package com.priralio.pluscamera.ui.coachguide.page05;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class Page05ViewPager extends ViewPager {

  private boolean mEnabled;

  private boolean mIsScrolling;

  public Page05ViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);

    mEnabled = true;

    mIsScrolling = true;

    // 스크롤 시간을 조절하기 위해 ViewPager 내부 Scroller 교체
    try {
      Field mScroller;
      // The lookup is by the private field name mScroller in the support ViewPager. If that name
      // is absent, the call throws and the catch leaves the default scroller in place.
      mScroller = ViewPager.class.getDeclaredField("mScroller");
      mScroller.setAccessible(true);
      AutoScroller scroller = new AutoScroller(context);

      mScroller.set(this, scroller);
    } catch (Exception e) {

    }
  }

  public class AutoScroller extends Scroller {

    public AutoScroller(Context context) {
      super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
      // With auto scroll off, the duration the pager computed is replaced by 0, so the page jumps.
      // With it on, every scroll takes 800 ms.
      if (mIsScrolling == false) {
        super.startScroll(startX, startY, dx, dy, 0);
      } else {
        super.startScroll(startX, startY, dx, dy, 800);
      }
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
      if (mIsScrolling == false) {
        // With auto scroll off, the four-argument form falls back to Scroller's own default
        // duration.
        super.startScroll(startX, startY, dx, dy);
      } else {
        super.startScroll(startX, startY, dx, dy, 800);
      }
    }
  }

  @Override
  public boolean onTouchEvent(final MotionEvent ev) {
    // When disabled, the pager neither consumes nor intercepts touches, so swipes cannot change
    // the page.
    return this.mEnabled ? super.onTouchEvent(ev) : false;
  }

  @Override
  public boolean onInterceptTouchEvent(final MotionEvent ev) {
    return this.mEnabled ? super.onInterceptTouchEvent(ev) : false;
  }

  @Override
  public void setEnabled(boolean enabled) {
    this.mEnabled = enabled;
    super.setEnabled(enabled);
  }

  /**
   * The constructor starts this flag as true, so scrolls take 800 ms until it is turned off.
   */
  public void setAutoScroll(boolean isScrolling) {
    mIsScrolling = isScrolling;
  }
}
