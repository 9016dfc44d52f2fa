/*
 * A ViewPager that, once bottom paging is disabled, refuses touches in a strip along its bottom
 * edge so swipes there do not turn pages. The strip's height is the sum of two gallery footer
 * dimensions.
 */
package com.priralio.pluscamera.story.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.priralio.pluscamera.R;

public class BaseViewPager extends ViewPager {
	private boolean disableBottomPaging = false;

	public BaseViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(disableBottomPaging) {
			int bottomH = getResources().getDimensionPixelSize(R.dimen.gallery_list_footer_list_height);
			int footH = getResources().getDimensionPixelSize(R.dimen.gallery_list_footer_summery_height);
			int totH = bottomH + footH;
			
			// With a height of 1000 px and footer dimensions of 200 and 80, the cutoff is 720, so
			// a touch at y 750 returns false and the pager does not page.
			if(this.getHeight() - totH < ev.getY()) {
				return false;
			}
		}
		return super.onTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(disableBottomPaging) {
			int bottomH = getResources().getDimensionPixelSize(R.dimen.gallery_list_footer_list_height);
			int footH = getResources().getDimensionPixelSize(R.dimen.gallery_list_footer_summery_height);
			int totH = bottomH + footH;
			
			// Not intercepting here leaves touches in the strip to the child views.
			if(this.getHeight() - totH < ev.getY()) {
				return false;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void setDisableBottomPaging(boolean disableBottomPaging) {
		this.disableBottomPaging = disableBottomPaging;
	}
}
