package com.priralio.pluscamera;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Device part: the JPEG compression of camera frames (YuvImage.compressToJpeg), which the platform
 * runs natively and Robolectric leaves writing nothing. The NV21 frame's rectangle is turned into
 * colours and written as a JPEG of the quality asked. The device's video encoder uses the same
 * conversion. robolectric.properties applies it.
 */
@Implements(YuvImage.class)
public class DeviceYuvImage {
    @RealObject
    private YuvImage image;

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        if (image.getYuvFormat() != ImageFormat.NV21) return false;
        BufferedImage frame = colours(image.getYuvData(), image.getWidth(), image.getHeight(), false);
        return jpeg(frame.getSubimage(rectangle.left, rectangle.top, rectangle.width(), rectangle.height()), quality, stream);
    }

    /** An NV21 (V before U) or NV12 (U before V) frame in colours. */
    public static BufferedImage colours(byte[] yuv, int width, int height, boolean nv12) {
        BufferedImage frame = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = (yuv[y * width + x] & 0xFF) - 16, uv = width * height + (y / 2) * width + (x & ~1);
                int u = (yuv[nv12 ? uv : uv + 1] & 0xFF) - 128, v = (yuv[nv12 ? uv + 1 : uv] & 0xFF) - 128;
                int r = (298 * c + 409 * v + 128) >> 8, g = (298 * c - 100 * u - 208 * v + 128) >> 8, b = (298 * c + 516 * u + 128) >> 8;
                frame.setRGB(x, y, clamp(r) << 16 | clamp(g) << 8 | clamp(b));
            }
        }
        return frame;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    public static boolean jpeg(BufferedImage frame, int quality, OutputStream stream) {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(stream)) {
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(Math.max(0, Math.min(100, quality)) / 100f);
            writer.setOutput(out);
            writer.write(null, new IIOImage(frame, null, null), param);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            writer.dispose();
        }
    }
}
