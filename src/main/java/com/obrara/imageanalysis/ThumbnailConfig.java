/*
 * Keeps the thumbnail edge size as shared static state. The singleton's constructor runs on the
 * first getInstance call and raises 320 to 640 when FeatureConfig's face-processing flag is off.
 * The class also offers tests for null or empty strings.
 */
package com.obrara.imageanalysis;

import com.obrara.imageanalysis.color.FeatureConfig;
import com.obrara.precondition.Logger;

public class ThumbnailConfig {
    private static ThumbnailConfig instance = null;
    private static final String TAG = ThumbnailConfig.class.getSimpleName();

    /**
     * This holds 320 until the constructor first runs, so code that reads it before getInstance is
     * called sees the unadjusted value.
     */
    public static int thumbnailSize = 320;
    public static int defaultThumbnailSize = 640;


    public static ThumbnailConfig getInstance() {
        if (instance == null) {
            instance = new ThumbnailConfig();
        }
        return instance;
    }

    private ThumbnailConfig() {
        if( !FeatureConfig.IS_SUPPORT_SNAPDRAGON_FACE_PROCESSING ) {
            thumbnailSize = defaultThumbnailSize;
        }
        Logger.debug(TAG, "thumbnailSize : " + thumbnailSize);
    }

    public static boolean isEmpty( String string ) {
        return isNullOrEmpty(string);
    }

    public static boolean isNullOrEmpty( String string ) {
        // The literal text "null" counts as empty too, so String.valueOf of a null reference is
        // rejected.
        return ( string == null || string.isEmpty() || "null".equals(string));
    }
}
