package com.priralio.pluscamera;

import android.hardware.Camera;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Device part: the camera, a back and a front one, with something in front of the lens. A picture
 * is a JPEG of the scene (sky, sun, grass and a person's face) at the picture size the app set.
 * Robolectric's camera otherwise gives empty pictures. robolectric.properties applies it.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {
    @RealObject
    private Camera camera;

    @Implementation
    protected static int getNumberOfCameras() {
        return 2;
    }

    /** Camera 0 faces back, camera 1 front; both sensors lie across a portrait phone. */
    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        info.facing = cameraId == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        info.orientation = cameraId == 0 ? 90 : 270;
        info.canDisableShutterSound = true;
    }

    /** The device's settings: Robolectric's defaults, with zoom and white balance. */
    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        if (parameters.get("max-zoom") == null) {
            parameters.set("zoom-supported", "true");
            parameters.set("max-zoom", "2");
            parameters.set("zoom-ratios", "100,150,200");
            parameters.set("zoom", "0");
            parameters.set("whitebalance-values", "auto,incandescent,daylight");
            parameters.set("whitebalance", "auto");
        }
        return parameters;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        super.takePicture(shutter, raw, null);
        if (jpeg != null) {
            Camera.Size size = getParameters().getPictureSize();
            jpeg.onPictureTaken(jpeg(scene(size.width, size.height)), camera);
        }
    }

    /** What is in front of the lens, drawn at the given size. */
    public static BufferedImage scene(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setPaint(new GradientPaint(0, 0, new Color(0x4A90D9), 0, height * 0.7f, new Color(0xCDE6FA)));
        g.fillRect(0, 0, width, height);
        int unit = Math.min(width, height);
        g.setColor(new Color(0xFFD54F));
        g.fillOval(width - unit / 4 - unit / 10, unit / 10, unit / 5, unit / 5);
        g.setColor(new Color(0x5DA13A));
        g.fillRect(0, height * 7 / 10, width, height - height * 7 / 10);
        // A person: shoulders, hair, face, eyes and mouth.
        int cx = width / 2, face = unit * 2 / 5;
        int top = height / 2 - face * 3 / 5;
        g.setColor(new Color(0xC0392B));
        g.fillRoundRect(cx - face, top + face * 6 / 5, face * 2, height, face / 2, face / 2);
        g.setColor(new Color(0x4E342E));
        g.fillOval(cx - face * 11 / 20, top - face / 10, face * 11 / 10, face * 4 / 5);
        g.setColor(new Color(0xE8B894));
        g.fillOval(cx - face / 2, top + face / 10, face, face * 13 / 10);
        g.setColor(new Color(0x1A1A1A));
        int eye = Math.max(2, face / 12);
        g.fillOval(cx - face / 5 - eye, top + face * 3 / 5 - eye, eye * 2, eye * 2);
        g.fillOval(cx + face / 5 - eye, top + face * 3 / 5 - eye, eye * 2, eye * 2);
        g.setColor(new Color(0xB5524A));
        g.fillOval(cx - face / 6, top + face, face / 3, face / 8);
        g.dispose();
        return image;
    }

    public static byte[] jpeg(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
