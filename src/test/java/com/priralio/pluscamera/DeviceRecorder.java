package com.priralio.pluscamera;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * Device part: the recorder writing its output file, which Robolectric's recorder leaves unwritten.
 * On stop it writes what the camera saw while recording, as the device's encoder gives it: one key
 * frame a second (a JPEG of the scene, upright, at the video size). robolectric.properties applies
 * it.
 */
@Implements(MediaRecorder.class)
public class DeviceRecorder extends ShadowMediaRecorder {
    private long started;

    @Implementation
    @Override
    protected void start() {
        super.start();
        started = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        long seconds = Math.max(1, (SystemClock.uptimeMillis() - started) / 1000);
        BufferedImage scene = DeviceCamera.scene(Math.max(16, getVideoWidth()), Math.max(16, getVideoHeight()));
        try (FileOutputStream out = getOutputPath() != null ? new FileOutputStream(getOutputPath()) : new FileOutputStream(getOutputFileDescriptor())) {
            for (long i = 0; i < seconds; i++) DeviceYuvImage.jpeg(scene, 80, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
