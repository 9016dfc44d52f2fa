/*
 * Sets a view's background with setBackground on API 16 and later, and with the older
 * setBackgroundDrawable below that.
 */
package com.priralio.pluscamera.util;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class ViewBackgroundUtils {
    public static void setBackgroundDrawable(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            BackgroundApi16.setBackground(view, drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Called only from the branch above that has already checked the API level.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    static class BackgroundApi16 {
        public static void setBackground(View view, Drawable drawable) {
            view.setBackground(drawable);
        }
    }
}
