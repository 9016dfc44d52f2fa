package com.priralio.pluscamera;

import android.media.CamcorderProfile;
import android.media.CameraProfile;
import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;

/**
 * Device part: the camera profiles, which the platform reads from the device natively: its JPEG
 * quality levels (low, medium, high), and for each camera its recording profiles (Camcorder):
 * 480p and 720p, H.264 video and AAC sound in MPEG-4. robolectric.properties applies both.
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

    @Implements(CamcorderProfile.class)
    public static class Camcorder extends ShadowCamcorderProfile {
        @Implementation
        protected static boolean hasProfile(int cameraId, int quality) {
            return cameraId >= 0 && cameraId < 2 && (quality == CamcorderProfile.QUALITY_LOW || quality == CamcorderProfile.QUALITY_HIGH
                    || quality == CamcorderProfile.QUALITY_480P || quality == CamcorderProfile.QUALITY_720P);
        }

        @Implementation
        protected static CamcorderProfile get(int cameraId, int quality) {
            if (!hasProfile(cameraId, quality)) return null;
            boolean high = quality == CamcorderProfile.QUALITY_HIGH || quality == CamcorderProfile.QUALITY_720P;
            return createProfile(30, quality, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                    high ? 6000000 : 2000000, 30, high ? 1280 : 640, high ? 720 : 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1);
        }
    }
}
