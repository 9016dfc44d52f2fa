/*
 * Each flag is fixed once, when the class loads, by comparing the running SDK level with the first
 * release offering that feature; three flags need Ice Cream Sandwich or later, and auto-focus move
 * callbacks need Jelly Bean.
 */
package com.priralio.pluscamera.camera.Utils;

import android.os.Build;

/**
 * Which platform camera features the running Android version offers.
 */
public class ApiHelper {

    public static final boolean HAS_FACE_DETECTION =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    public static final boolean HAS_AUTO_FOCUS_MOVE_CALLBACK =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

    public static final boolean HAS_ZOOM_WHEN_RECORDING =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    public static final boolean HAS_VIDEO_STABILIZATION =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
}
