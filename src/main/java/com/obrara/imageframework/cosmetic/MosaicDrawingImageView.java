/*
 * Records the finger's path in image pixel coordinates and, when the effect is requested, turns it
 * into a patch: a round-capped stroke mask as wide as the brush, filled with a pixelated copy of
 * the image area under it. onTouchEvent collects points before passing the event to the parent
 * view. createEffectBitmap consumes the stroke, registers the patch with addEffect at its bounding
 * rectangle and clears the points, so each stroke yields at most one patch.
 */
package com.obrara.imageframework.cosmetic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 손가락으로 그은 자리를 모자이크 (작은 칸의 평균색) 로 덮는 뷰
 */
public class MosaicDrawingImageView extends BeautyEffectImageView {
    /**
     * Points of the current stroke in image coordinates. The list is cleared on ACTION_DOWN and
     * after a patch is made.
     */
    private final List<PointF> stroke = new ArrayList<PointF>();

    public MosaicDrawingImageView(Context context) {
        super(context);
    }

    public MosaicDrawingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MosaicDrawingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (blockEvent || imageBitmap == null) {
            return false;
        }
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            stroke.clear();
        }
        // Touch positions are in view space, and dividing by imageToView() maps them to image
        // pixels. For example, a factor of 2 turns view x 300 into image x 150.
        float ratio = 1f / imageToView();
        stroke.add(new PointF(event.getX() * ratio, event.getY() * ratio));
        return super.onTouchEvent(event);
    }

    @Override
    public Bitmap createEffectBitmap() {
        if (stroke.isEmpty() || imageBitmap == null) {
            return null;
        }
        float radius = brushRadius();
        // Starts inverted so it counts as empty and the first non-empty union replaces it
        // outright. After the loop it bounds every brush circle: points (10,10) and (50,20) with
        // radius 8 give (2,2)-(58,28).
        Rect r = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
        for (PointF p : stroke) {
            r.union((int) (p.x - radius), (int) (p.y - radius), (int) (p.x + radius), (int) (p.y + radius));
        }
        // The box is clipped to the bitmap. If the stroke lies wholly outside, or nothing is left,
        // no patch is made and the stroke points are kept.
        if (!r.intersect(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight()) || r.isEmpty()) {
            return null;
        }
        Bitmap region = cropBitmap(r, false);
        Bitmap patch = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(patch);
        Paint mask = new Paint(Paint.ANTI_ALIAS_FLAG);
        mask.setStyle(Paint.Style.STROKE);
        mask.setStrokeCap(Paint.Cap.ROUND);
        mask.setStrokeJoin(Paint.Join.ROUND);
        mask.setStrokeWidth(radius * 2);
        Path path = new Path();
        // The path is shifted into patch coordinates by subtracting the box's top-left corner. The
        // first point is both moved to and lined to, so a one-point stroke still has a segment to
        // draw.
        path.moveTo(stroke.get(0).x - r.left, stroke.get(0).y - r.top);
        for (PointF p : stroke) {
            path.lineTo(p.x - r.left, p.y - r.top);
        }
        c.drawPath(path, mask);
        Paint in = new Paint();
        // SRC_IN keeps the pixelated pixels only where the mask stroke already has alpha, so the
        // mosaic takes the shape of the stroke.
        in.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Cell size is a third of the brush radius but at least 4 pixels, so radius 30 gives 10.
        c.drawBitmap(pixelate(region, Math.max(4, (int) (radius / 3))), 0, 0, in);
        addEffect(r, patch);
        stroke.clear();
        return patch;
    }

    /** cell x cell 칸마다 평균색으로 칠한 사본 */
    static Bitmap pixelate(Bitmap src, int cell) {
        // Walks the image in cell-sized blocks over one pixel array. Blocks at the right and
        // bottom edges are cut short by the min bounds, and n counts only their real pixels, so
        // their averages stay correct.
        int w = src.getWidth();
        int h = src.getHeight();
        int[] p = new int[w * h];
        src.getPixels(p, 0, w, 0, 0, w, h);
        // cell must be at least 1 or the loops never advance; the caller passes 4 or more.
        for (int y0 = 0; y0 < h; y0 += cell) {
            for (int x0 = 0; x0 < w; x0 += cell) {
                long a = 0, r = 0, g = 0, b = 0;
                int n = 0;
                for (int y = y0; y < Math.min(h, y0 + cell); y++) {
                    for (int x = x0; x < Math.min(w, x0 + cell); x++) {
                        int c = p[y * w + x];
                        a += (c >>> 24) & 0xff;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                // Every channel, alpha included, is averaged on its own with integer division. For
                // example, red values 10 and 13 average to 11.
                int avg = (int) ((a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n));
                for (int y = y0; y < Math.min(h, y0 + cell); y++) {
                    for (int x = x0; x < Math.min(w, x0 + cell); x++) {
                        p[y * w + x] = avg;
                    }
                }
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(p, 0, w, 0, 0, w, h);
        return out;
    }

    public void drawResult(Canvas canvas, boolean withEffects) {
        drawEffect(canvas, withEffects);
    }

    public void resetLayout() {
        refreshLayout();
    }
}
