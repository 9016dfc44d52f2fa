/*
 * Draws the normal ImageView content and then a magnifier: a circle in the top-left corner showing
 * the source bitmap at twice its size, centred on the last point given to setLeftZoom. The bitmap
 * is fetched from Source on every draw, and a negative coordinate hides the circle.
 */
package com.obrara.imageframework.cosmetic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 손가락 아래를 확대해 왼쪽 위 원 안에 보여주는 돋보기. 확대할 화면은 setSource로 받는다.
 */
public class ZoomImageView extends ImageView {
    private static final float ZOOM = 2f;
    private Source source;
    private float zoomX = -1;
    private float zoomY = -1;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /** 확대할 대상 화면 */
    public interface Source {
        Bitmap getVisibleBitmap();
    }

    public ZoomImageView(Context context) {
        super(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSource(Source source) {
        this.source = source;
    }

    /** 확대 중심 (화면 좌표). 음수면 숨김 */
    public void setLeftZoom(float x, float y) {
        zoomX = x;
        zoomY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap b = source == null ? null : source.getVisibleBitmap();
        if (b == null || zoomX < 0 || zoomY < 0) {
            return;
        }
        // The circle's radius is a quarter of the shorter side, so an 800x1200 view gets 200.
        float r = Math.min(getWidth(), getHeight()) / 4f;
        Path clip = new Path();
        clip.addCircle(r, r, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        Matrix m = new Matrix();
        m.setScale(ZOOM, ZOOM);
        // Scales first and then translates, so bitmap point x lands at 2x + r - 2·zoomX; the zoom
        // point therefore falls on the circle centre (r, r). The source bitmap is read in the same
        // coordinates as the zoom point.
        m.postTranslate(r - zoomX * ZOOM, r - zoomY * ZOOM);
        canvas.drawBitmap(b, m, paint);
        canvas.restore();
    }
}
