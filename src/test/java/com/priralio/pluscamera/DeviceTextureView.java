package com.priralio.pluscamera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Device part: the display's hardware layer behind a TextureView, which Robolectric lacks. When the
 * view is first drawn with a listener, it gets its SurfaceTexture (onSurfaceTextureAvailable), as
 * on a device at its first frame; the last frame the camera sent to that texture (show), mirrored
 * for a front camera and then turned by the camera's display orientation, is what the view draws. robolectric.properties applies it.
 */
@Implements(TextureView.class)
public class DeviceTextureView extends ShadowTextureView {
    private static final Map<SurfaceTexture, Bitmap> FRAMES = Collections.synchronizedMap(new WeakHashMap<SurfaceTexture, Bitmap>());

    @RealObject
    private TextureView view;

    /** A producer (the camera) puts a frame on the texture: mirrored first if asked (a front camera's), then turned. */
    public static void show(SurfaceTexture texture, BufferedImage frame, boolean mirror, int rotation) {
        FRAMES.put(texture, turned(frame, mirror, rotation));
    }

    /** The camera's frame as a display shows it: mirrored first if asked, then turned. */
    static Bitmap turned(BufferedImage frame, boolean mirror, int rotation) {
        int w = frame.getWidth(), h = frame.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(frame.getRGB(0, 0, w, h, null, 0, w), w, h, Bitmap.Config.ARGB_8888);
        Matrix turn = new Matrix();
        turn.setScale(mirror ? -1 : 1, 1);
        turn.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, turn, false);
    }

    private void offer() {
        TextureView.SurfaceTextureListener listener = view.getSurfaceTextureListener();
        if (view.getSurfaceTexture() == null && listener != null && view.getWidth() > 0 && view.getHeight() > 0) {
            SurfaceTexture surface = new SurfaceTexture(false);
            ReflectionHelpers.setField(view, "mSurface", surface);
            listener.onSurfaceTextureAvailable(surface, view.getWidth(), view.getHeight());
        }
    }

    @Implementation
    protected void draw(Canvas canvas) {
        offer();
        Bitmap frame = view.getSurfaceTexture() == null ? null : FRAMES.get(view.getSurfaceTexture());
        if (frame != null) canvas.drawBitmap(frame, null, new Rect(0, 0, view.getWidth(), view.getHeight()), null);
    }
}
