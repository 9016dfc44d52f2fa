package com.obrara.imageframework.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;

import com.obrara.imageframework.collage.CollageContainer;
import com.obrara.imageframework.collage.CollageItem;
import com.obrara.imageframework.util.CollageRect;
import com.obrara.imageframework.util.GeometryUtil;
import com.obrara.imageframework.view.ScalableItem;

/**
 * <pre>
 * 스티커 기반 Class
 * {@link ScalableItem}으로 부터 상속 받음
 * 
 * 각 모서리에 추가 Bitmap 영역을 두고,
 * 충돌 처리는 Matrix의 역변환으로 좌표를 변환하여 수행함.
 * </pre>
 * 
 */
class BaseSticker extends ScalableItem {
    /** 첫 번째 Bitmap 영역 */
    protected CollageRect firstRect = new CollageRect();
    /** 두 번째 Bitmap 영역 */
    protected CollageRect secondRect = new CollageRect();

    protected boolean enabled = true;

    /** 스티커를 그릴 때 사용하는 {@link Paint} */
    protected Paint paint = new Paint();
    /** 스티커를 그릴 때 적용하는 Alpha 값 */
    protected int alpha = 255;

    /** 첫 번째 Bitmap */
    protected Bitmap frontBitmap;
    /** flipped 상태의 첫 번째 Bitmap */
    protected Bitmap frontFlipBitmap;
    /** 두 번째 Bitmap */
    protected Bitmap backBitmap;
    /** flipped 상태의 두 번째 Bitmap */
    protected Bitmap backFlipBitmap;

    /** 첫 번째 Bitmap의 위치값 (0: 좌상, 1: 우상, 2: 좌하, 3: 우하) */
    protected int firstCorner;
    /** 두 번째 Bitmap의 위치값 (0: 좌상, 1: 우상, 2: 좌하, 3: 우하) */
    protected int secondCorner;

    /** 첫 번째 Bitmap의 flip 용 flag */
    protected boolean flipped;
    /** 두 번째 Bitmap의 flip 용 flag */
    protected boolean flippedVertical;

    protected CollageContainer layout;

    /**
     * Shared by every sticker and created once, by the first sticker constructed through the
     * public constructor. Its CLEAR transfer mode makes it erase what it paints.
     */
    protected static
    Paint clearPaint;

    /**
     * 복사용 Constructor
     */
    protected BaseSticker(int itemType, 
            CollageItem item, 
            Bitmap sourceBitmap, 
            CollageRect bounds,
            Matrix matrix, 
            float rotation, 
            float currentScale,
            float translateX, 
            float translateY, 
            Bitmap contentBitmap, 
            Matrix contentMatrix, 
            float contentScaleX, 
            float contentScaleY,
            float minScale, 
            float maxScale, 
            int zIndex,
            float baseScale, 
            boolean contentTransformed, 
            CollageRect clipRect, 
            Paint colorPaint, 
            Paint borderPaint,
            Context context, 
            float displayScale, 
            CollageRect firstRect, 
            CollageRect secondRect, 
            Bitmap frontBitmap, 
            Bitmap frontFlipBitmap, 
            Bitmap backBitmap,
            Bitmap backFlipBitmap, 
            int firstCorner, 
            int secondCorner, 
            CollageContainer layout, 
            boolean enabled, 
            Paint paint,
            int alpha,
            int itemId) {
        // Objects are stored as passed. copy() creates the new Matrix, Paint and CollageRect
        // instances before calling this.
        super(itemType, item, sourceBitmap, bounds, matrix, rotation, currentScale, translateX, translateY, contentBitmap,
                contentMatrix, contentScaleX, contentScaleY, minScale, maxScale, zIndex, baseScale, contentTransformed,
                clipRect, colorPaint, borderPaint, context, displayScale, itemId);

        this.firstRect = firstRect;
        this.secondRect = secondRect;
        this.frontBitmap = frontBitmap;
        this.frontFlipBitmap = frontFlipBitmap;
        this.backBitmap = backBitmap;
        this.backFlipBitmap = backFlipBitmap;

        this.firstCorner = firstCorner;
        this.secondCorner = secondCorner;

        this.layout = layout;
        this.enabled = enabled;
        this.paint = paint;
        this.alpha = alpha;
    }

    /**
     * Constructor
     * @param context Context
     * @param itemType 아이템 타입
     * @param frontBitmap 첫 번째 Bitmap
     * @param frontFlipBitmap flipped 상태의 첫 번째 Bitmap
     * @param firstCorner 첫 번째 Bitmap의 위치값
     * @param backBitmap 두 번째 Bitmap
     * @param backFlipBitmap flipped 상태의 두 번째 Bitmap
     * @param secondCorner 두 번째 Bitmap의 위치값
     * @param settings 스티커 정보, null 이면 새로 생성
     * @param layout {@link #layout}
     */
    public BaseSticker(Context context, 
            int itemType, 
            Bitmap frontBitmap, 
            Bitmap frontFlipBitmap,
            int firstCorner, 
            Bitmap backBitmap, 
            Bitmap backFlipBitmap, 
            int secondCorner,
            StickerSettings settings, 
            CollageContainer layout) {
        super(context, itemType);

        // A null settings argument is replaced, so draw can always cast item to StickerSettings.
        this.item = settings;
        if (this.item == null) {
            this.item = new StickerSettings();
        }

        this.frontBitmap = frontBitmap;
        this.frontFlipBitmap = frontFlipBitmap;

        this.backBitmap = backBitmap;
        this.backFlipBitmap = backFlipBitmap;
        // New stickers scale between 0.1 and 5.0. Copies take the limits from the original.
        minScale = 0.1f;
        maxScale = 5.0f;

        this.firstCorner = firstCorner;
        this.secondCorner = secondCorner;

        this.layout = layout;
        if (clearPaint == null) {
            clearPaint = new Paint();
            clearPaint.setStyle(Paint.Style.FILL);
            clearPaint.setColorFilter(new PorterDuffColorFilter(0xFFFF0000, PorterDuff.Mode.CLEAR));
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }

    @Override
    public void setViewSize(int width, int height) {
        super.setViewSize(width, height);

        // Without contentBitmap nothing is laid out. Bounds start from the bitmap's pixel size.
        if (contentBitmap != null) {
            bounds.setWidth(contentBitmap.getWidth());
            bounds.setHeight(contentBitmap.getHeight());

            // Reset first so the scale, position and rotation below start from identity.
            matrix.reset();

            if (layout != null) {
                float scaleW = layout.scaleX * item.scale;
                float scaleH = layout.scaleY * item.scale;
                // The smaller factor is used for both axes. Example: layout scale 0.5 and 0.8 with
                // item.scale 2 gives scaleW 1.0 and scaleH 1.6, so scaleTo(1.0).
                if (scaleW < scaleH) {
                    scaleTo(scaleW);
                } else {
                    scaleTo(scaleH);
                }

                // Position uses each axis's own factor. With scaleH 1.6, positionY 100 maps to
                // 160.
                setPosition(item.positionX * scaleW, item.positionY * scaleH);
                // The item's rotation is applied with the opposite sign.
                setRotation(-item.rotation);
            }

            // clipRect follows bounds and is normalized before the draw step clears it.
            clipRect.set(bounds);

            clipRect.normalize();

            // Corner rects depend on bounds and currentScale, so they are recomputed after
            // scaling.
            setFirstCorner(firstCorner);
            setSecondCorner(secondCorner);

            // Hook for subclasses; empty here.
            onSizeChanged();

            resetContent();
        }
    }

    /**
     * Scale 값 적용
     * @param val scale
     */
    public void setScale(float val) {
        scaleBy(val);
    }

    protected void onSizeChanged() {
    }

    /***
     * {@inheritDoc} <br/>
     * onSizeChanged 적용
     */
    @Override
    public void translate(final float translateX, final float translateY) {
        super.translate(translateX, translateY);

        // Subclasses are notified after moves as well as after size changes.
        onSizeChanged();
    }

    /**
     * 첫 번째 Bitmap 영역을 계산
     * @param firstFlipCorner 첫 번째 Bitmap의 위치값
     */
    public void setFirstCorner(int firstFlipCorner) {
        this.firstCorner = firstFlipCorner;

        // Emptied first, so a missing bitmap pair leaves an empty rect that no point hits.
        firstRect.setEmpty();

        if (frontBitmap != null && frontFlipBitmap != null) {
            firstRect.setWidth(frontBitmap.getWidth());
            firstRect.setHeight(frontBitmap.getHeight());

            placeCorner(firstRect, firstFlipCorner);

            // Centres the bitmap on the corner. A 40x40 bitmap at corner (0,0) spans (-20,-20) to
            // (20,20). Integer division: a width of 41 shifts by 20.
            firstRect.offsetBy(-frontBitmap.getWidth() / 2, -frontBitmap.getHeight() / 2);
            // Divides by the sticker scale. At currentScale 2, a 40-unit rect becomes 20 units in
            // sticker coordinates.
            firstRect.scaleBy(1f / currentScale, true);
        }
    }

    /**
     * 두 번째 Bitmap 영역을 계산
     * @param secondFlipCorner 두 번째 Bitmap의 위치값
     */
    public void setSecondCorner(int secondFlipCorner) {
        this.secondCorner = secondFlipCorner;
        secondRect.setEmpty();

        if (backBitmap != null && backFlipBitmap != null) {
            secondRect.setWidth(backBitmap.getWidth());
            secondRect.setHeight(backBitmap.getHeight());

            placeCorner(secondRect, secondFlipCorner);

            secondRect.offsetBy(-backBitmap.getWidth() / 2, -backBitmap.getHeight() / 2);
            secondRect.scaleBy(1f / currentScale, true);
        }
    }

    /**
     * 위치값에 해당하는 모서리로 rect를 이동
     * @param rect {@link #firstRect} 또는 {@link #secondRect}
     * @param corner {@link #firstCorner} 또는 {@link #secondCorner}
     */
    protected void placeCorner(final CollageRect rect, final int corner) {
        // Codes 0 to 3 pick top-left, top-right, bottom-left and bottom-right of bounds. Any other
        // code leaves the rect at the origin.
        switch (corner) {
            case 0:
                rect.offsetBy(bounds.left, bounds.top);
                break;
            case 1:
                rect.offsetBy(bounds.right, bounds.top);
                break;
            case 2:
                rect.offsetBy(bounds.left, bounds.bottom);
                break;
            case 3:
                rect.offsetBy(bounds.right, bounds.bottom);
                break;
            default:
                break;
        }
    }

    @Override
    protected void resetContent() {
        contentScaleX = 1.0f;
        contentScaleY = 1.0f;
        contentTransformed = false;
        contentMatrix.reset();
    }

    /**
     * {@link #firstRect}와 {@link #secondRect}에 scale 적용
     * @param scale scale
     */
    public void scaleRects(final float scale) {
        // Callers pair scaleRects(s) with scaleRects(1/s) so the rects return to their stored
        // size.
        firstRect.scaleBy(scale, true);
        secondRect.scaleBy(scale, true);
    }

    /**
     * 스티커 전용 Pivot Center 계산 함수
     * @return {@link PointF} Instance
     */
    public PointF getCenter() {
        // Centre of bounds, mapped through matrix into view coordinates.
        float[] dstTestPoly = new float[] {
                bounds.centerX(), bounds.centerY()
        };

        matrix.mapPoints(dstTestPoly);

        return new PointF(dstTestPoly[0], dstTestPoly[1]);
    }

    /**
     * scale을 적용한 대각선 길이의 절반을 반환
     * @param scale scale
     * @return 대각선 길이의 절반
     */
    private float halfDiagonal(final float scale) {
        // Example: 30x40 bounds at scale 2 gives hypot(60, 80) / 2 = 50.
        return GeometryUtil.hypot(bounds.width() * scale, bounds.height() * scale) / 2;
    }

    /**
     * {@link #firstRect}에 x, y가 포함되는 지 중첩 테스트
     * @param x x
     * @param y y
     * @return 중첩 여부
     */
    public boolean hitsFirst(float x, float y) {
        if (frontBitmap == null || frontFlipBitmap == null) {
            return false;
        }

        // Rects are enlarged by displayScale only for the test. The finally block undoes this even
        // when a hit returns early.
        scaleRects(displayScale);

        try {
            // A null result from mapInverse counts as no hit.
            final float[] src = mapInverse(matrix, x, y);
            if (src != null) {
                if (firstRect.contains(src[0], src[1])) {
                    // 중첩
                    return true;
                }
            }
        } finally {
            scaleRects(1f / displayScale);
        }

        return false;
    }

    /**
     * {@link #secondRect}에 x, y가 포함되는 지 중첩 테스트
     * @param x x
     * @param y y
     * @return 중첩 여부
     */
    public boolean hitsSecond(float x, float y) {
        if (backBitmap == null || backFlipBitmap == null) {
            return false;
        }

        scaleRects(displayScale);

        try {
            final float[] src = mapInverse(matrix, x, y);
            if (src != null) {
                if (secondRect.contains(src[0], src[1])) {
                    // 중첩
                    return true;
                }
            }
        } finally {
            scaleRects(1f / displayScale);
        }

        return false;
    }

    /**
     * {@link #backBitmap} 와 {@link #backFlipBitmap}을 설정하고, {@link #secondCorner}를 기반으로 영역을 다시 계산
     * @param back {@link #backBitmap}
     * @param flipBack {@link #backFlipBitmap}
     */
    public void setBackBitmaps(final Bitmap back, final Bitmap flipBack) {
        this.backBitmap = back;
        this.backFlipBitmap = flipBack;

        // Recomputes secondRect for the new bitmaps. Passing null for either bitmap leaves it
        // empty.
        setSecondCorner(secondCorner);
    }

    /**
     * {@link #flipped} 값을 설정
     * @param flipped {@link #flipped}
     */
    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    /**
     * {@link #flipped} 값을 반환
     * @return {@link #flipped} 값
     */
    public boolean isFlipped() {
        return flipped;
    }

    /**
     * {@link #flippedVertical} 값을 설정
     * @param flippedVertical {@link #flippedVertical}
     */
    public void setFlippedVertical(boolean flippedVertical) {
        this.flippedVertical = flippedVertical;
    }

    /**
     * {@link #flippedVertical} 값을 반환
     * @return {@link #flippedVertical} 값
     */
    public boolean isFlippedVertical() {
        return flippedVertical;
    }

    /**
     * 대각선 길이 기준으로 Scale 적용
     * @param scale 목표 길이
     */
    public void setUniformScale(float scale) {
        // The argument is a target half-diagonal. Half-diagonal 50 and target 100 give scaleBy(2).
        scaleBy(scale / halfDiagonal(currentScale));
    }

    /**
     * {@link #enabled} 값을 설정
     * @param val {@link #enabled}
     */
    public void setEnabled(boolean val) {
        enabled = val;
    }

    /**
     * {@link #alpha} 값을 설정
     * @param val {@link #alpha}
     */
    public void setAlpha(int val) {
        alpha = val;
    }

    /**
     * Only stored here. AnimatedSticker overrides setBitmaps and keeps its own frames.
     */
    protected Bitmap[] bitmaps;

    /**
     * {@link #bitmaps} 값을 설정
     * @param bitmaps {@link #bitmaps}
     */
    public void setBitmaps(Bitmap[] bitmaps) {
        this.bitmaps = bitmaps;
    }

    /**
     * {@link #alpha} 값을 반환
     * @return {@link #alpha} 값
     */
    public int getAlpha() {
        return alpha;
    }

    /**
     * {@inheritDoc} <br/>
     * 모서리 영역에는 역 Scale 적용
     */
    @Override
    public boolean scaleBy(final float translateScale) {
        if (super.scaleBy(translateScale)) {
            // Only after the base accepts the scale are the rects scaled by its inverse. A
            // rejected scale leaves them untouched.
            scaleRects(1.0f / translateScale);
            return true;
        }

        return false;
    }

    /**
     * {@inheritDoc} <br/>
     * 모서리 영역에는 역 Scale 적용
     */
    @Override
    public boolean scaleTo(final float translateScale) {
        if (super.scaleTo(translateScale)) {
            // Rects are scaled by the inverse of the requested absolute scale.
            scaleRects(1.0f / translateScale);
            return true;
        }

        return false;

    }

    /**
     * 스티커 Bitmap을 그림
     * @param canvas 화면의 Canvas
     * @param paint {@link Paint}
     * @param selected 사용되지 않음
     */
    public void draw(final Canvas canvas, final Paint paint, boolean selected) {
        // Nothing is drawn without content.
        if (contentBitmap != null) {
            this.paint.set(paint);
            this.paint.setAlpha(alpha);

            canvas.save();
            canvas.concat(matrix);

            if (((StickerSettings) item).clipBackground) {
                canvas.save();
                canvas.scale(0.95f, 0.95f, bounds.centerX(), bounds.centerY());
                canvas.clipRect(clipRect);
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                canvas.restore();
            }

            this.paint.setAlpha(alpha * ((StickerSettings) item).alpha / 255);
            canvas.drawBitmap(contentBitmap, contentMatrix, this.paint);
            canvas.restore();
        }
    }

    /**
     * canvas를 사용해, first/second bitmap을 배치
     * @param canvas 화면의 Canvas
     * @param paint {@link Paint}
     */
    public void drawBitmaps(final Canvas canvas, final Paint paint) {
        // The displayScale enlargement is undone at the end. Handles are drawn only while
        // selected.
        scaleRects(displayScale);

        if (selected) {
            canvas.save();
            canvas.concat(matrix);

            if (frontBitmap != null && frontFlipBitmap != null) {
                canvas.save();

                // flipped picks the front image; flippedVertical below picks the back one.
                if (flipped) {
                    canvas.drawBitmap(frontFlipBitmap, null, firstRect, paint);
                } else {
                    canvas.drawBitmap(frontBitmap, null, firstRect, paint);
                }
                canvas.restore();
            }

            if (backBitmap != null && backFlipBitmap != null) {
                canvas.save();

                if (flippedVertical) {
                    canvas.drawBitmap(backFlipBitmap, null, secondRect, paint);
                } else {
                    canvas.drawBitmap(backBitmap, null, secondRect, paint);
                }
                canvas.restore();
            }

            canvas.restore();
        }

        scaleRects(1f / displayScale);
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * 복제본을 생성
     * @return 복제된 {@link BaseSticker}
     */
    public BaseSticker copy() {
        // Matrices, paints and corner rects are new objects. item, bounds, clipRect, bitmaps and
        // layout are shared with this sticker.
        BaseSticker child = new BaseSticker(itemType, 
                item,
                sourceBitmap, 
                bounds, 
                new Matrix(matrix), 
                rotation, 
                currentScale, 
                translateX, 
                translateY, 
                contentBitmap,
                new Matrix(contentMatrix),
                contentScaleX, 
                contentScaleY, 
                minScale, 
                maxScale, 
                zIndex, 
                baseScale, 
                contentTransformed, 
                clipRect, 
                new Paint(colorPaint), 
                new Paint(borderPaint), 
                context, 
                displayScale,
                new CollageRect(firstRect), 
                new CollageRect(secondRect), 
                frontBitmap, 
                frontFlipBitmap, 
                backBitmap, 
                backFlipBitmap, 
                firstCorner,
                secondCorner, 
                layout, 
                enabled,
                new Paint(paint),
                alpha,
                itemId);

        child.setFlipped(flipped);
        child.setFlippedVertical(flippedVertical);

        return child;
    }
}
