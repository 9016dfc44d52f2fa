/*
 * Half a view's laid-out width or height, divided as integers before widening to float, so 101
 * pixels gives 50.
 */
package com.priralio.pluscamera.story.scenario;

import android.view.View;

public class ViewSizeUtils {
    public static float halfWidth( View view ) {
        return Math.abs(( view.getRight() - view.getLeft() ) / 2);
    }

    public static float halfHeight( View view ) {
        return Math.abs(( view.getBottom() - view.getTop() ) / 2);
    }
}
