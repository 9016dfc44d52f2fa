/*
 * Keeps a static flag recording whether the default display is rotated 90 or 270 degrees, and uses
 * it to map a device angle to a quadrant from 0 to 3. updateOrientation must run before toQuadrant
 * for the flag to match the display.
 */
package com.priralio.pluscamera.obrara.storage;

import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;

public class OrientationUtils {
    
    private static boolean landscape = false;
    
    public static void updateOrientation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int orientation = wm.getDefaultDisplay().getRotation();
        if ((orientation == Surface.ROTATION_90) || (orientation == Surface.ROTATION_270)) {
            landscape = true;
        } else {
            landscape = false;
        }
    }

    public static boolean isLandscape() {
        return landscape;
    }

    /**
     * Convert a rotation value in degrees to quadrant rotation value
     * @param angle rotation in degrees, or -1
     * @return quadrant from 0 to 3
     */
    public static int toQuadrant(int angle) {
        int quadrant = 0;

        if (landscape && angle != -1) {
            // In landscape the angle is shifted back 90 degrees and wrapped, so 30 becomes 300 and
            // falls in quadrant 3.
            angle -= 90;
            if (angle < 0) angle += 360;
        }

        // -1 and values outside every range here, such as 400, fall through to 0.
        if (angle >= 0 && angle <= 45 || angle > 315 && angle <= 360 ||
                   angle == -1) {
            quadrant = 0;
        } else if (angle > 45 && angle <= 135) {
            quadrant = 1;
        } else if (angle > 135 && angle <= 225) {
            quadrant = 2;
        } else if (angle > 225 && angle <= 315) {
            quadrant = 3;
        }

        return quadrant;
    }
}
