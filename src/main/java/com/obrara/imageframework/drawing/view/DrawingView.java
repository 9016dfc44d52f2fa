/*
 * Turns touch gestures into drawings on a view-sized ARGB layer. A gesture either builds a Path
 * (free hand, eraser) or tracks a start and an end point from which shape() builds a line,
 * rectangle, oval or arrow, previewed in onDraw over the layer. On release, finishDrawing either
 * draws the shape into the layer or, when a listener is set, renders it alone into a cropped
 * bitmap for onStampAdded. The eraser clears the layer while moving, and stamps are made on
 * release.
 */
package com.obrara.imageframework.drawing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 그리기 뷰. 그리기 종류: 0 직선, 1 사각형, 3 원, 4 자유곡선, 6 화살표, 7 도장, 8 지우개.
 * 획이나 도형을 마치면 (도장은 누른 자리에) 그것만 담은 그림을 만들어, 그 중심의 뷰 좌표와 함께
 * onStampAdded로 넘긴다. 받는 쪽이 없으면 그린 것은 이 뷰의 층에 남는다.
 * 도장 종류: 0 X, 1 체크, 2 하트, 3 물음표, 4 느낌표.
 */
public class DrawingView extends View {
    /**
     * Type 0, the straight line, has no constant: any type that shape() does not match draws a
     * plain line.
     */
    public static final int TYPE_RECTANGLE = 1;
    public static final int TYPE_CIRCLE = 3;
    public static final int TYPE_FREE_HAND = 4;
    public static final int TYPE_ARROW = 6;
    public static final int TYPE_STAMP = 7;
    public static final int TYPE_ERASER = 8;
    /**
     * Side of the square stamp bitmap in pixels; the stamp's stroke width and text size are
     * derived from it.
     */
    private static final int STAMP_SIZE = 160;

    /** 그리기 이벤트. 쓰는 곳마다 필요한 콜백만 구현한다 */
    public interface OnDrawingListener {
        /**
         * Every callback is a no-op default, so a listener overrides only what it needs. This view
         * itself calls only onImageSizeChanged and onStampAdded.
         */
        default void onImageSizeChanged(boolean changed, int originalWidth, int originalHeight) {
        }

        default void onStampAdded(int locationX, int locationY, Bitmap bitmap) {
        }

        default void onStickerChanged() {
        }

        default void onStickerDeselected() {
        }

        default void onStickerSelected(int index) {
        }
    }

    private OnDrawingListener listener;
    private int drawingType = TYPE_FREE_HAND;
    private int stampType;
    private int color = Color.BLACK;
    private float strokeWidth = 12f;
    /**
     * Holds the finished drawings. refresh recreates it, and so empties it, whenever the view has
     * a size.
     */
    private Bitmap layer;
    private Canvas layerCanvas;
    /**
     * Non-null only while a gesture is in progress; onDraw uses it to decide whether to show a
     * preview.
     */
    private Path path;
    /**
     * down is the gesture's start and last its latest point; lines, boxes and arrows are built
     * from these two.
     */
    private final PointF down = new PointF();
    private final PointF last = new PointF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint layerPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public DrawingView(Context context) {
        super(context);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawingListener(OnDrawingListener listener) {
        this.listener = listener;
    }

    public void setDrawingType(int type) {
        drawingType = type;
    }

    public int getDrawingType() {
        return drawingType;
    }

    public void setStampType(int type) {
        stampType = type;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setStokeWidth(float width) {
        strokeWidth = width;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refresh();
        if (listener != null) {
            // changed is false on the first sizing from 0x0 and true afterwards. The reported
            // width and height are the new view size.
            listener.onImageSizeChanged(oldw != 0 || oldh != 0, w, h);
        }
    }

    /** 그린 것을 모두 지운다 */
    public void refresh() {
        // With no size yet, the old layer (possibly null) stays in place; onTouchEvent retries
        // until a layer exists.
        if (getWidth() > 0 && getHeight() > 0) {
            layer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layer);
        }
        path = null;
        invalidate();
    }

    public void clear() {
        refresh();
    }

    /** 진행 중인 획을 버린다 */
    public void cancelTouch() {
        path = null;
        invalidate();
    }

    private void setupPaint() {
        // reset drops a CLEAR xfermode left over from the eraser before the current settings are
        // applied again.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        if (drawingType == TYPE_ERASER) {
            // CLEAR makes the stroke wipe layer pixels to transparent instead of painting the
            // colour.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }

    /** 지금 종류의 도형 (자유곡선과 지우개는 지나온 길) */
    private Path shape() {
        if (drawingType == TYPE_FREE_HAND || drawingType == TYPE_ERASER) {
            return path;
        }
        Path p = new Path();
        // The box is normalised, so dragging up or left still gives a positive rectangle.
        RectF box = new RectF(Math.min(down.x, last.x), Math.min(down.y, last.y), Math.max(down.x, last.x),
                Math.max(down.y, last.y));
        if (drawingType == TYPE_RECTANGLE) {
            p.addRect(box, Path.Direction.CW);
        } else if (drawingType == TYPE_CIRCLE) {
            p.addOval(box, Path.Direction.CW);
        } else {
            p.moveTo(down.x, down.y);
            p.lineTo(last.x, last.y);
            if (drawingType == TYPE_ARROW) {
                // Each head stroke points 150 degrees from the shaft direction and is three stroke
                // widths long. A shaft pointing right (angle 0) gets one head stroke going
                // back-left downward and one going back-left upward.
                double angle = Math.atan2(last.y - down.y, last.x - down.x);
                float head = strokeWidth * 3;
                for (double side : new double[] {angle + Math.PI * 5 / 6, angle - Math.PI * 5 / 6}) {
                    p.moveTo(last.x, last.y);
                    p.lineTo(last.x + (float) (head * Math.cos(side)), last.y + (float) (head * Math.sin(side)));
                }
            }
        }
        return p;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch can arrive before the layer exists. refresh tries to create it, and the event is
        // refused if the view still has no size.
        if (layerCanvas == null) {
            refresh();
            if (layerCanvas == null) {
                return false;
            }
        }
        float x = event.getX();
        float y = event.getY();
        // Stamps act only on release, at the lift point. All other actions are consumed so that
        // the rest of the gesture keeps arriving.
        if (drawingType == TYPE_STAMP) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                Bitmap stamp = createStamp();
                if (listener != null) {
                    listener.onStampAdded((int) x, (int) y, stamp);
                } else {
                    // The stamp's centre is placed on the touch point. When a listener is set, it
                    // gets the point and the bitmap instead and the layer is left unchanged.
                    layerCanvas.drawBitmap(stamp, x - STAMP_SIZE / 2f, y - STAMP_SIZE / 2f, layerPaint);
                    invalidate();
                }
            }
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path = new Path();
                path.moveTo(x, y);
                down.set(x, y);
                last.set(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // A move or release without a preceding DOWN, or after CANCEL, is ignored.
                if (path == null) {
                    break;
                }
                path.lineTo(x, y);
                last.set(x, y);
                // The eraser redraws its whole path on every move. Clearing pixels that are
                // already cleared changes nothing, so the repeated segments have no extra effect.
                if (drawingType == TYPE_ERASER) {
                    setupPaint();
                    layerCanvas.drawPath(path, paint);
                }
                // The final point is added before finishing, so the shape ends where the finger
                // lifted.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    finishDrawing();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                path = null;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /** 받는 쪽이 있으면 마친 도형만 담은 그림을 넘기고, 없으면 도형을 층에 그린다 */
    private void finishDrawing() {
        // The shape is taken before path is cleared, because for free hand and eraser shape()
        // returns path itself.
        Path p = shape();
        path = null;
        // The eraser's work is already in the layer, so nothing is drawn or reported.
        if (drawingType == TYPE_ERASER) {
            return;
        }
        setupPaint();
        if (listener == null) {
            layerCanvas.drawPath(p, paint);
            return;
        }
        // The bounds are widened by a full stroke width on each side so round caps and arrow heads
        // fit, then rounded outward to whole pixels and clipped to the layer. A shape wholly
        // outside the layer is dropped without a callback.
        RectF bounds = new RectF();
        p.computeBounds(bounds, true);
        bounds.inset(-strokeWidth, -strokeWidth);
        Rect r = new Rect();
        bounds.roundOut(r);
        if (!r.intersect(0, 0, layer.getWidth(), layer.getHeight())) {
            return;
        }
        Bitmap drawing = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
        Canvas drawingCanvas = new Canvas(drawing);
        // Translating by the crop's corner lets the path be drawn in view coordinates. The
        // reported centre is in view coordinates too: a crop of (100,40)-(300,140) is reported at
        // (200,90).
        drawingCanvas.translate(-r.left, -r.top);
        drawingCanvas.drawPath(p, paint);
        listener.onStampAdded(r.centerX(), r.centerY(), drawing);
    }

    /** 도장 그림: 종류의 모양을 지금 색으로 */
    private Bitmap createStamp() {
        Bitmap stamp = Bitmap.createBitmap(STAMP_SIZE, STAMP_SIZE, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(stamp);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(STAMP_SIZE / 10f);
        float s = STAMP_SIZE;
        Path shape = new Path();
        // Shapes are laid out on fractions of the side, so they scale with STAMP_SIZE. Type 2 is
        // filled, and any type outside 0..2 draws a character: a question mark for 3 and an
        // exclamation mark for every other value.
        switch (stampType) {
            case 0:
                c.drawLine(s * 0.2f, s * 0.2f, s * 0.8f, s * 0.8f, p);
                c.drawLine(s * 0.8f, s * 0.2f, s * 0.2f, s * 0.8f, p);
                break;
            case 1:
                shape.moveTo(s * 0.15f, s * 0.5f);
                shape.lineTo(s * 0.4f, s * 0.75f);
                shape.lineTo(s * 0.85f, s * 0.25f);
                c.drawPath(shape, p);
                break;
            case 2:
                p.setStyle(Paint.Style.FILL);
                shape.moveTo(s / 2, s * 0.85f);
                // Two cubic curves run from the bottom point up to the top notch and back down.
                // Their control points lie outside the square, which gives the rounded lobes.
                shape.cubicTo(-s * 0.1f, s * 0.4f, s * 0.25f, -s * 0.05f, s / 2, s * 0.3f);
                shape.cubicTo(s * 0.75f, -s * 0.05f, s * 1.1f, s * 0.4f, s / 2, s * 0.85f);
                c.drawPath(shape, p);
                break;
            default:
                p.setStyle(Paint.Style.FILL);
                p.setTextSize(s * 0.9f);
                p.setTextAlign(Paint.Align.CENTER);
                c.drawText(stampType == 3 ? "?" : "!", s / 2, s * 0.82f, p);
                break;
        }
        return stamp;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layer != null) {
            canvas.drawBitmap(layer, 0, 0, layerPaint);
        }
        // The preview builds a fresh shape on each frame. The eraser is skipped because it has
        // already changed the layer directly.
        if (path != null && drawingType != TYPE_ERASER) {
            setupPaint();
            canvas.drawPath(shape(), paint);
        }
    }
}
