package com.priralio.pluscamera;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/**
 * Device part: the camera, a back and a front one, held upright in front of a scene (sky, sun,
 * grass and a person's face), its sensor turned as CameraInfo.orientation says. A picture is a
 * JPEG of the scene at the picture size and JPEG quality the app set. While the preview runs, the
 * camera delivers a frame (NV21, at the preview size) at its preview frame rate on the main looper,
 * into a buffer the app gave (addCallbackBuffer) or a new one, as the app's preview callback asks,
 * and shows it on the preview texture or display (the front camera's mirrored, as a phone shows
 * it); a focus request is answered as focused. Robolectric's camera otherwise gives empty
 * pictures, no frames and no focus. A test may put another picture
 * in front of the lens (lookAt). robolectric.properties applies it.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {
    @RealObject
    private Camera camera;
    private final Handler frames = new Handler(Looper.getMainLooper());
    private final Runnable next = this::frame;
    private final List<byte[]> buffers = new ArrayList<byte[]>();
    private Camera.PreviewCallback callback;
    private boolean withBuffers;
    private boolean oneShot;
    private BufferedImage sensor, sees;
    private byte[] frame;
    private SurfaceTexture texture;
    private Object shown;

    private static DeviceCamera lastOpened;

    @Implementation
    protected static Camera open(int cameraId) {
        Camera camera = ShadowCamera.open(cameraId);
        lastOpened = Shadow.extract(camera);
        return camera;
    }

    /** The camera the app opened last. */
    public static DeviceCamera lastOpened() {
        return lastOpened;
    }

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

    /** The device's settings: Robolectric's defaults, with zoom, white balance and JPEG quality. */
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
            parameters.set("jpeg-quality", "95");
        }
        return parameters;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        super.takePicture(shutter, raw, null);
        if (jpeg != null) {
            Camera.Size size = getParameters().getPictureSize();
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            DeviceYuvImage.jpeg(sensor(size.width, size.height), getParameters().getJpegQuality(), picture);
            jpeg.onPictureTaken(picture.toByteArray(), camera);
        }
    }

    @Implementation
    @Override
    protected void setPreviewCallback(Camera.PreviewCallback callback) {
        super.setPreviewCallback(callback);
        setCallback(callback, false, false);
    }

    @Implementation
    @Override
    protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
        super.setOneShotPreviewCallback(callback);
        setCallback(callback, false, true);
    }

    @Implementation
    @Override
    protected void setPreviewCallbackWithBuffer(Camera.PreviewCallback callback) {
        super.setPreviewCallbackWithBuffer(callback);
        setCallback(callback, true, false);
    }

    private synchronized void setCallback(Camera.PreviewCallback callback, boolean withBuffers, boolean oneShot) {
        this.callback = callback;
        this.withBuffers = withBuffers;
        this.oneShot = oneShot;
    }

    @Implementation
    @Override
    protected void addCallbackBuffer(byte[] buffer) {
        super.addCallbackBuffer(buffer);
        synchronized (this) {
            buffers.add(buffer);
        }
    }

    /** The preview goes to a texture or to a display, whichever was set last. */
    @Implementation
    protected void setPreviewTexture(SurfaceTexture texture) {
        this.texture = texture;
        super.setPreviewDisplay(null);
    }

    @Implementation
    @Override
    protected void setPreviewDisplay(SurfaceHolder holder) {
        texture = null;
        super.setPreviewDisplay(holder);
    }

    /** Puts a picture in front of the lens, as the sensor is to see it (a test chart). */
    public void lookAt(BufferedImage sensorImage) {
        sees = sensorImage;
        frame = null;
    }

    /** The lens is in focus at once and says so, on the next pass of the main looper. */
    @Implementation
    @Override
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        super.autoFocus(callback);
        frames.post(() -> {
            if (hasRequestedAutoFocus()) invokeAutoFocusCallback(true, camera);
        });
    }

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        frames.removeCallbacks(next);
        frames.postDelayed(next, 1000 / Math.max(1, getParameters().getPreviewFrameRate()));
    }

    @Implementation
    @Override
    protected void stopPreview() {
        super.stopPreview();
        frames.removeCallbacks(next);
    }

    @Implementation
    @Override
    protected void release() {
        super.release();
        frames.removeCallbacksAndMessages(null);
    }

    /** One preview frame, then the next after the frame interval while the preview runs. */
    private void frame() {
        if (!isPreviewing() || isReleased()) return;
        Camera.Size size = getParameters().getPreviewSize();
        int length = size.width * size.height * 3 / 2;
        if (frame == null || frame.length != length) {
            sensor = sensor(size.width, size.height);
            frame = nv21(sensor);
            shown = null;
        }
        SurfaceHolder display = getPreviewDisplay();
        Object on = texture != null ? texture : display != null ? display.getSurface() : null;
        if (on != null && on != shown) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            getCameraInfo(ReflectionHelpers.<Integer>getField(this, "id"), info);
            boolean mirror = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            if (texture != null) {
                DeviceTextureView.show(texture, sensor, mirror, getDisplayOrientation());
            } else {
                Canvas canvas = display.lockCanvas();
                if (canvas != null) {
                    canvas.drawBitmap(DeviceTextureView.turned(sensor, mirror, getDisplayOrientation()), null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                    display.unlockCanvasAndPost(canvas);
                }
            }
            shown = on;
        }
        byte[] data = null;
        Camera.PreviewCallback receiver;
        synchronized (this) {
            receiver = callback;
            if (!withBuffers) {
                data = new byte[length];
            } else {
                for (int i = 0; i < buffers.size() && data == null; i++) {
                    if (buffers.get(i).length >= length) data = buffers.remove(i);
                }
            }
            if (oneShot) callback = null;
        }
        if (receiver != null && data != null) {
            System.arraycopy(frame, 0, data, 0, length);
            receiver.onPreviewFrame(data, camera);
        }
        frames.postDelayed(next, 1000 / Math.max(1, getParameters().getPreviewFrameRate()));
    }

    /** The picture as the sensor gives preview frames: NV21, full-size luma then interleaved V and U. */
    public static byte[] nv21(BufferedImage image) {
        int w = image.getWidth(), h = image.getHeight();
        byte[] yuv = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = image.getRGB(x, y), r = (p >> 16) & 0xFF, g = (p >> 8) & 0xFF, b = p & 0xFF;
                yuv[y * w + x] = (byte) Math.max(0, Math.min(255, (66 * r + 129 * g + 25 * b + 128 >> 8) + 16));
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int uv = w * h + (y / 2) * w + x;
                    yuv[uv] = (byte) Math.max(0, Math.min(255, (112 * r - 94 * g - 18 * b + 128 >> 8) + 128));
                    yuv[uv + 1] = (byte) Math.max(0, Math.min(255, (-38 * r - 74 * g + 112 * b + 128 >> 8) + 128));
                }
            }
        }
        return yuv;
    }

    /**
     * The scene as this camera's sensor sees it with the phone held upright: turned against the
     * sensor's orientation, so that turning the image by CameraInfo.orientation shows it upright.
     */
    private BufferedImage sensor(int width, int height) {
        if (sees != null && sees.getWidth() == width && sees.getHeight() == height) return sees;
        Camera.CameraInfo info = new Camera.CameraInfo();
        getCameraInfo(ReflectionHelpers.<Integer>getField(this, "id"), info);
        boolean across = info.orientation % 180 != 0;
        BufferedImage upright = scene(across ? height : width, across ? width : height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.translate(width / 2.0, height / 2.0);
        g.rotate(Math.toRadians(-info.orientation));
        g.drawImage(upright, -upright.getWidth() / 2, -upright.getHeight() / 2, null);
        g.dispose();
        return image;
    }

    /** What is in front of the lens, upright, drawn at the given size. */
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
}
