/*
 * Shows a bitmap scaled to the view's width with a yellow outline of one face's rectangle that the
 * user can drag. Drags build up an offset in face-image coordinates without changing the FaceInfo.
 * onDraw applies the offset to a copy of the rectangle, and updateFaceInfo later moves the
 * caller's FaceInfo by it and resets it. setFaceInfo also resets the offset, so a pending drag is
 * dropped if it runs before updateFaceInfo.
 */
package com.obrara.imageframework.cosmetic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 얼굴 영역을 보여주고 끌어서 옮기게 하는 뷰. 이미지는 뷰 폭에 맞춰 위쪽에 그린다.
 */
public class SelectFaceImageView extends View {
    private Bitmap bitmap;
    private FaceInfo face;
    private boolean scalable;
    private float offsetX;
    private float offsetY;
    private float lastX;
    private float lastY;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SelectFaceImageView(Context context) {
        super(context);
        init();
    }

    public SelectFaceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        facePaint.setStyle(Paint.Style.STROKE);
        facePaint.setStrokeWidth(3);
        facePaint.setColor(Color.YELLOW);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setScalable(boolean scalable) {
        this.scalable = scalable;
    }

    public void setFaceInfo(FaceInfo face) {
        this.face = face;
        offsetX = 0;
        offsetY = 0;
        invalidate();
    }

    /** 끌어 옮긴 만큼 target의 모든 영역을 옮긴다 */
    public void updateFaceInfo(FaceInfo target) {
        if (target != null) {
            target.offset(offsetX, offsetY);
        }
        offsetX = 0;
        offsetY = 0;
    }

    /**
     * Factor from face-image to view pixels. It is 1 when there is no face or no image width,
     * which avoids dividing by a zero image width.
     */
    private float scale() {
        return face == null || face.imageWidth <= 0 ? 1f : getWidth() / face.imageWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || face == null) {
            return false;
        }
        // Only moves add to the offset. View-pixel deltas are divided by scale to get image
        // pixels, so a 60-pixel drag at scale 2 moves the face by 30. Other actions only record
        // the position, so the first move starts from where the finger went down.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            offsetX += (event.getX() - lastX) / scale();
            offsetY += (event.getY() - lastY) / scale();
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        // Returning true keeps the later events of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            float s = (float) getWidth() / bitmap.getWidth();
            canvas.save();
            canvas.scale(s, s);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            canvas.restore();
        }
        if (face != null) {
            RectF r = new RectF(face.faceRect);
            r.offset(offsetX, offsetY);
            float s = scale();
            canvas.drawRect(r.left * s, r.top * s, r.right * s, r.bottom * s, facePaint);
        }
    }
}
