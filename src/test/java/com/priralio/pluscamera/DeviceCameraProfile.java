package com.priralio.pluscamera;

import android.media.CameraProfile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Device part: the camera profile, the device's JPEG quality levels (low, medium, high), which the
 * platform reads from the device natively. robolectric.properties applies it.
 */
@Implements(CameraProfile.class)
public class DeviceCameraProfile {
    @Implementation
    protected static int native_get_num_image_encoding_quality_levels(int cameraId) {
        return 3;
    }

    @Implementation
    protected static int native_get_image_encoding_quality_level(int cameraId, int index) {
        return 60 + 15 * index;
    }
}
