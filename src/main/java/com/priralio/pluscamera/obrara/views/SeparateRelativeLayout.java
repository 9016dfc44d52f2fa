/*
 * Relative layout that, on every measure, splits its width evenly among its children after adding
 * 10 dp for each gap between them.
 */
package com.priralio.pluscamera.obrara.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SeparateRelativeLayout extends RelativeLayout{  
    public SeparateRelativeLayout(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
    }  

    public SeparateRelativeLayout(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  

    public SeparateRelativeLayout(Context context) {  
        super(context);  
    }  

    @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        // For example, at 300 px wide, density 2 and three children: 300 + 10*2*2 = 340, so each
        // child gets 113 px (340/3 truncated).
        int width = (int) ((MeasureSpec.getSize(widthMeasureSpec) + ( 10*getResources().getDisplayMetrics().density*(getChildCount()-1) )));  

        // Integer division; with no children the loop never runs, so there is no division by zero.
        for (int i = 0 ; i < getChildCount() ; i++)  
            getChildAt(i).getLayoutParams().width = width/getChildCount() ;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
    }  
}
