/*
 * Draws a bitmap with its own rotation and flip, fitted to the view and clipped to a frame of the
 * chosen aspect ratio, with the controller's zoom and pan applied last. drawMatrix builds one
 * matrix from imageRect and getFrameRect. onDraw and getCroppedBitmap both draw through that
 * matrix, so the cropped bitmap shows what the frame shows. Touches go to the controller unless
 * gestures are turned off, and each handled touch redraws the view.
 */
package com.obrara.imageframework.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 편집할 이미지를 보여주는 뷰. 이미지 비율(0: 원본, 1: 1:1, 2: 4:3, 3: 16:9)의 영역 안에
 * 이미지를 맞춰 그리고, 회전과 좌우 반전을 적용할 수 있으며, 보이는 영역을 잘라 낼 수 있다.
 */
public class ZoomAndCropImageView extends View {
    /**
     * Only this value turns gestures off; the default mode 0 and every other value leave them on.
     */
    public static final int GESTURE_DISABLED = -1;

    private Bitmap bitmap;
    private int imageRatio;
    private int gestureMode;
    private int rotation;
    private boolean flipped;
    private ScalableViewController controller;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public ZoomAndCropImageView(Context context) {
        super(context);
        // Each view starts with its own controller; setScalableViewController replaces it with a
        // shared one.
        controller = new ScalableViewController(context);
    }

    public ZoomAndCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        controller = new ScalableViewController(context);
    }

    public ZoomAndCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        controller = new ScalableViewController(context);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public void setImageRatio(int ratio) {
        imageRatio = ratio;
        invalidate();
    }

    /** -1이면 확대/이동을 받지 않는다 */
    public void setGestureEnabled(int mode) {
        gestureMode = mode;
    }

    public void setScalableViewController(ScalableViewController controller) {
        this.controller = controller;
        invalidate();
    }

    /** 회전과 반전을 되돌린다 */
    public void restoreOriginal() {
        rotation = 0;
        flipped = false;
        invalidate();
    }

    /** 시계방향 90도 회전 */
    public void rotateClockwise() {
        // Rotation stays at 0, 90, 180 or 270.
        rotation = (rotation + 90) % 360;
        invalidate();
    }

    /** 좌우 반전 */
    public void flip() {
        flipped = !flipped;
        invalidate();
    }

    /** 회전과 반전을 적용한 이미지, 긴 변은 max 이하 */
    public Bitmap getRotatedBitmap(int max) {
        if (bitmap == null) {
            return null;
        }
        // The factor never goes above 1, so the image is only shrunk. Example: 4000x3000 with max
        // 2000 gives 0.5. The negative x scale makes the flip.
        float scale = Math.min(1f, (float) max / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix m = new Matrix();
        m.postScale(flipped ? -scale : scale, scale);
        m.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /** 비율 영역 (뷰 좌표) */
    public RectF getFrameRect() {
        float w = getWidth();
        float h = getHeight();
        float ratio = ratioValue();
        // Ratio 0, which covers the original setting and any unknown value, makes the frame the
        // image's own fitted rectangle.
        if (ratio <= 0) {
            return imageRect();
        }
        // Takes the widest frame that fits. Example: in a 1080x1920 view at 4:3, fw = min(1080,
        // 2560) = 1080, fh = 810, and top = 555.
        float fw = Math.min(w, h * ratio);
        float fh = fw / ratio;
        return new RectF((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
    }

    private float ratioValue() {
        switch (imageRatio) {
            case 1:
                return 1f;
            case 2:
                return 4f / 3f;
            case 3:
                return 16f / 9f;
            default:
                return 0f;
        }
    }

    /** 회전 뒤 이미지가 그려지는 영역 (뷰 좌표) */
    private RectF imageRect() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return new RectF(0, 0, getWidth(), getHeight());
        }
        // At 90 or 270 degrees the bitmap's width and height trade places.
        boolean swap = rotation % 180 != 0;
        float iw = swap ? bitmap.getHeight() : bitmap.getWidth();
        float ih = swap ? bitmap.getWidth() : bitmap.getHeight();
        // Example: 4000x3000 rotated 90 in a 1080x1920 view gives iw 3000, ih 4000, and s =
        // min(0.36, 0.48) = 0.36. The result is a 1080x1440 rectangle with top 240.
        float s = Math.min(getWidth() / iw, getHeight() / ih);
        return new RectF((getWidth() - iw * s) / 2, (getHeight() - ih * s) / 2, (getWidth() + iw * s) / 2,
                (getHeight() + ih * s) / 2);
    }

    private Matrix drawMatrix() {
        Matrix m = new Matrix();
        if (bitmap == null) {
            return m;
        }
        RectF target = imageRect();
        RectF frame = getFrameRect();
        // s is how much the fitted image must grow to cover the frame. Example: an 1080x810 image
        // under a 1080x1080 frame gives s = 1.33. Because of max(1, s) below, it never shrinks.
        float s = Math.max(frame.width() / target.width(), frame.height() / target.height());
        // Centring the bitmap on the origin first makes the flip and rotation turn about its
        // middle. The fit scale, the move to the frame centre and finally the controller's zoom
        // and pan then follow in that order.
        m.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        m.postScale(flipped ? -1 : 1, 1);
        m.postRotate(rotation);
        boolean swap = rotation % 180 != 0;
        // The fit divides by the side that ends up horizontal after rotation.
        float fit = target.width() / (swap ? bitmap.getHeight() : bitmap.getWidth());
        m.postScale(fit * Math.max(1f, s), fit * Math.max(1f, s));
        m.postTranslate(frame.centerX(), frame.centerY());
        m.postConcat(controller.getMatrix());
        return m;
    }

    /** 비율 영역에 보이는 부분, 긴 변은 size 이하 */
    public Bitmap getCroppedBitmap(int size) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return bitmap;
        }
        RectF frame = getFrameRect();
        // 이미지 해상도보다 크게 만들지 않는다
        float toImage = Math.max(1f, (float) Math.max(bitmap.getWidth(), bitmap.getHeight())
                / Math.max(frame.width(), frame.height()));
        // toImage (at least 1) stops the output from exceeding the bitmap's resolution, and size
        // caps its longest side. Example: a 1080x1080 frame, a 4000x3000 bitmap and size 2048 give
        // min(3.70, 1.896), so the output is 2048x2048.
        float s = Math.min(toImage, size / Math.max(frame.width(), frame.height()));
        // Each side is at least 1 pixel.
        Bitmap out = Bitmap.createBitmap(Math.max(1, Math.round(frame.width() * s)),
                Math.max(1, Math.round(frame.height() * s)), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        // The frame's top-left goes to the output origin, and the result is scaled by s, so the
        // drawing matches the on-screen crop.
        c.scale(s, s);
        c.translate(-frame.left, -frame.top);
        c.drawBitmap(bitmap, drawMatrix(), paint);
        return out;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With the view disabled or gestures off, the controller never sees the event.
        if (!isEnabled() || gestureMode == GESTURE_DISABLED) {
            return super.onTouchEvent(event);
        }
        boolean handled = controller.onTouchEvent(event);
        invalidate();
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.save();
        // The clip hides every part of the image outside the frame.
        canvas.clipRect(getFrameRect());
        canvas.drawBitmap(bitmap, drawMatrix(), paint);
        canvas.restore();
    }
}
