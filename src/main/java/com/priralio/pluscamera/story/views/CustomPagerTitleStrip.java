/*
 * A pager title strip whose previous-page and next-page labels can take click listeners and show
 * or hide arrow icons. The constructor keeps the first and last TextView children that the base
 * strip creates, and the listener and arrow methods act on those two. Each layout pass restyles
 * every child before the base class places them.
 */
package com.priralio.pluscamera.story.views;

import android.content.Context;
import android.support.v4.view.PagerTitleStrip;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.priralio.pluscamera.R;

public class CustomPagerTitleStrip extends PagerTitleStrip {
    private TextView leftText, rightText;

    public CustomPagerTitleStrip(Context context) {
        this(context, null);
    }

    public CustomPagerTitleStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 becomes the left label and the last index the right one, and any middle child,
        // such as the current title, is skipped.
        int count = getChildCount();
        for(int index = 0 ; index < count ; ++index){
            View nextChild = getChildAt(index);
            if(nextChild instanceof TextView){
                if(0 == index) {
                    leftText = (TextView) getChildAt(index);
                } else if(count - 1 == index) {
                    rightText = (TextView) getChildAt(index);
                }
            }
        }
    }

    public void setLeftClickListener(OnClickListener listener){
        leftText.setOnClickListener(listener);
    }

    public void setRightClickListener(OnClickListener listener){
        rightText.setOnClickListener(listener);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        final int height = getHeight();
        final int count = getChildCount();
        for(int index = 0 ; index < count ; ++index){
            // Each child is cast to TextView, so every child must be one. The size 16 is in the
            // scaled-pixel unit that setTextSize(float) uses.
            TextView child = (TextView) getChildAt(index);
            child.setHeight(height);
            child.setTextSize(16.f);
            child.setGravity(gravity);
            child.measure(right-left, bottom-top);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    public void showLeftArrow() {
        if(null != leftText) {
            // The arrow goes on the left at its natural size, 8 pixels from the text.
            leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_sticker_flicking_arrow_l_nor, 0, 0, 0);
            leftText.setCompoundDrawablePadding(8);
        }
    }

    public void hideLeftArrow() {
        // Clears all four compound drawables, and the padding stays set.
        if(null != leftText)
            leftText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    public void showRightArrow() {
        if(null != rightText) {
            rightText.setCompoundDrawablePadding(8);
            rightText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_sticker_flicking_arrow_r_nor, 0);
        }
    }

    public void hideRightArrow() {
        if(null != rightText)
            rightText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
}
