package com.obrara.imageframework.drawing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 손글씨 그리기 뷰. 획은 뷰 크기의 층에 쌓인다.
 * 그리기 종류: 0 펜, 1 형광펜(반투명), 3 점선, 4 지우개, 6 번짐 펜, 8 굵은 붓, 7 도장
 * (누른 자리에 도장 그림을 만들어 onStampAdded로 넘긴다).
 */
public class DrawingView extends View {
    public static final int TYPE_PEN = 0;
    public static final int TYPE_HIGHLIGHTER = 1;
    public static final int TYPE_DOTTED = 3;
    public static final int TYPE_ERASER = 4;
    public static final int TYPE_GLOW = 6;
    public static final int TYPE_STAMP = 7;
    public static final int TYPE_BRUSH = 8;
    private static final int STAMP_SIZE = 160;

    /** 그리기 이벤트. 쓰는 곳마다 필요한 콜백만 구현한다 */
    public interface OnDrawingListener {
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
    private int drawingType = TYPE_PEN;
    private int stampType;
    private int color = Color.BLACK;
    private float strokeWidth = 12f;
    private Bitmap layer;
    private Canvas layerCanvas;
    private Path path;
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

    public Bitmap getLayer() {
        return layer;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refresh();
        if (listener != null) {
            listener.onImageSizeChanged(oldw != 0 || oldh != 0, w, h);
        }
    }

    /** 그린 것을 모두 지운다 */
    public void refresh() {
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
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        switch (drawingType) {
            case TYPE_HIGHLIGHTER:
                paint.setAlpha(0x80);
                paint.setStrokeCap(Paint.Cap.SQUARE);
                break;
            case TYPE_DOTTED:
                paint.setPathEffect(new DashPathEffect(new float[] {strokeWidth, strokeWidth * 2}, 0));
                break;
            case TYPE_ERASER:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                break;
            case TYPE_GLOW:
                paint.setMaskFilter(new BlurMaskFilter(Math.max(1, strokeWidth / 2), BlurMaskFilter.Blur.NORMAL));
                break;
            case TYPE_BRUSH:
                paint.setStrokeWidth(strokeWidth * 2);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (layerCanvas == null) {
            refresh();
            if (layerCanvas == null) {
                return false;
            }
        }
        float x = event.getX();
        float y = event.getY();
        if (drawingType == TYPE_STAMP) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
                listener.onStampAdded((int) x, (int) y, createStamp());
            }
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path = new Path();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (path != null) {
                    path.lineTo(x, y);
                    if (drawingType == TYPE_ERASER) {
                        setupPaint();
                        layerCanvas.drawPath(path, paint);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (path != null) {
                    path.lineTo(x, y);
                    setupPaint();
                    layerCanvas.drawPath(path, paint);
                    path = null;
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

    /** 도장 그림: drawable "stamp_<종류>"가 있으면 그것, 없으면 그 종류의 도형 */
    private Bitmap createStamp() {
        int id = getResources().getIdentifier("stamp_" + stampType, "drawable", getContext().getPackageName());
        if (id != 0) {
            Bitmap b = BitmapFactory.decodeResource(getResources(), id);
            if (b != null) {
                return b;
            }
        }
        Bitmap stamp = Bitmap.createBitmap(STAMP_SIZE, STAMP_SIZE, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(stamp);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        float h = STAMP_SIZE / 2f;
        switch (stampType % 3) {
            case 0:
                c.drawCircle(h, h, h - 4, p);
                break;
            case 1:
                c.drawRect(8, 8, STAMP_SIZE - 8, STAMP_SIZE - 8, p);
                break;
            default:
                Path star = new Path();
                for (int i = 0; i < 10; i++) {
                    double a = Math.PI / 5 * i - Math.PI / 2;
                    float r = i % 2 == 0 ? h - 4 : h / 2.5f;
                    float px = (float) (h + r * Math.cos(a));
                    float py = (float) (h + r * Math.sin(a));
                    if (i == 0) {
                        star.moveTo(px, py);
                    } else {
                        star.lineTo(px, py);
                    }
                }
                star.close();
                c.drawPath(star, p);
                break;
        }
        return stamp;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layer != null) {
            canvas.drawBitmap(layer, 0, 0, layerPaint);
        }
        if (path != null && drawingType != TYPE_ERASER) {
            setupPaint();
            canvas.drawPath(path, paint);
        }
    }
}
