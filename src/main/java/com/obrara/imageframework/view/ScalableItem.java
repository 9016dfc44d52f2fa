/*
 * Holds one movable item's geometry: a local box in bounds, and a matrix built from scale,
 * rotation and translation that maps the box into view coordinates. Each transform setter stores
 * its field and calls updateMatrix, which rebuilds matrix from scratch, so nothing accumulates in
 * the matrix itself. Hit testing maps a view point back through the inverse of matrix and tests it
 * against bounds. The public constructor takes the next id from a shared counter; the long one
 * takes every value as given, the id included.
 */
package com.obrara.imageframework.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.obrara.imageframework.collage.CollageItem;
import com.obrara.imageframework.util.CollageRect;

/**
 * 뷰 위에서 옮기고 돌리고 크기를 바꿀 수 있는 항목. matrix는 bounds 중심 기준으로
 * currentScale 확대, rotation 회전 뒤 (translateX, translateY) 이동이다.
 */
public class ScalableItem {
    protected int itemType;
    protected CollageItem item;
    protected Bitmap sourceBitmap;
    /**
     * Pivot for scale and rotation; a change to it alters the mapping only at the next
     * updateMatrix.
     */
    public CollageRect bounds = new CollageRect();
    /**
     * Derived from the fields, so any direct edit is lost at the next transform call.
     */
    public Matrix matrix = new Matrix();
    protected float rotation;
    protected float currentScale = 1f;
    protected float translateX;
    protected float translateY;
    public Bitmap contentBitmap;
    protected Matrix contentMatrix = new Matrix();
    protected float contentScaleX = 1f;
    protected float contentScaleY = 1f;
    protected float minScale = 0.1f;
    protected float maxScale = 10f;
    protected int zIndex;
    protected float baseScale = 1f;
    protected boolean contentTransformed;
    protected CollageRect clipRect = new CollageRect();
    protected Paint colorPaint = new Paint();
    protected Paint borderPaint = new Paint();
    protected Context context;
    protected float displayScale = 1f;
    protected int itemId;
    protected boolean selected;
    protected int viewWidth;
    protected int viewHeight;

    private static int nextId = 1;

    public ScalableItem(Context context, int itemType) {
        this.context = context;
        this.itemType = itemType;
        // The class lock keeps ids unique when items are built on several threads; ids start at 1.
        synchronized (ScalableItem.class) {
            itemId = nextId++;
        }
    }

    protected ScalableItem(int itemType, CollageItem item, Bitmap sourceBitmap, CollageRect bounds, Matrix matrix,
            float rotation, float currentScale, float translateX, float translateY, Bitmap contentBitmap,
            Matrix contentMatrix, float contentScaleX, float contentScaleY, float minScale, float maxScale,
            int zIndex, float baseScale, boolean contentTransformed, CollageRect clipRect, Paint colorPaint,
            Paint borderPaint, Context context, float displayScale, int itemId) {
        this.itemType = itemType;
        this.item = item;
        this.sourceBitmap = sourceBitmap;
        this.bounds = bounds;
        this.matrix = matrix;
        this.rotation = rotation;
        this.currentScale = currentScale;
        this.translateX = translateX;
        this.translateY = translateY;
        this.contentBitmap = contentBitmap;
        this.contentMatrix = contentMatrix;
        this.contentScaleX = contentScaleX;
        this.contentScaleY = contentScaleY;
        this.minScale = minScale;
        this.maxScale = maxScale;
        this.zIndex = zIndex;
        this.baseScale = baseScale;
        this.contentTransformed = contentTransformed;
        this.clipRect = clipRect;
        this.colorPaint = colorPaint;
        this.borderPaint = borderPaint;
        this.context = context;
        this.displayScale = displayScale;
        this.itemId = itemId;
    }

    /** 뷰 크기를 받고 변환을 처음 상태로 되돌린다 */
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        // Each call discards any rotation, scale and translation already applied.
        rotation = 0;
        currentScale = 1f;
        translateX = 0;
        translateY = 0;
        updateMatrix();
    }

    protected void updateMatrix() {
        matrix.reset();
        // Scale and rotation both pivot on the bounds centre, and translation comes last. For
        // bounds 0, 0, 100, 100 with scale 2, rotation 90 and translation (10, 0), corner (0, 0)
        // goes to (-50, -50), then (150, -50), then (160, -50).
        matrix.postScale(currentScale, currentScale, bounds.centerX(), bounds.centerY());
        matrix.postRotate(rotation, bounds.centerX(), bounds.centerY());
        matrix.postTranslate(translateX, translateY);
    }

    /** 크기를 factor배. 범위를 벗어나면 바꾸지 않고 false */
    public boolean scaleBy(float factor) {
        // At scale 8 with max 10, factor 2 asks for 16, which is refused; the scale stays 8
        // instead of being clamped to 10.
        return scaleTo(currentScale * factor);
    }

    public boolean scaleTo(float scale) {
        // NaN fails every comparison, so it needs its own test; the limits themselves are allowed.
        if (scale < minScale || scale > maxScale || Float.isNaN(scale)) {
            return false;
        }
        currentScale = scale;
        updateMatrix();
        return true;
    }

    /** bounds 중심을 뷰의 (x, y)에 놓는다 */
    public void setPosition(float x, float y) {
        // The translation is the centre's offset, because scale and rotation leave the centre
        // fixed; centre (50, 50) and setPosition(200, 100) give (150, 50).
        translateX = x - bounds.centerX();
        translateY = y - bounds.centerY();
        updateMatrix();
    }

    public void translate(float dx, float dy) {
        translateX += dx;
        translateY += dy;
        updateMatrix();
    }

    public void setRotation(float degrees) {
        rotation = degrees;
        updateMatrix();
    }

    public void rotateBy(float degrees) {
        setRotation(rotation + degrees);
    }

    public float getRotation() {
        return rotation;
    }

    public float getScale() {
        return currentScale;
    }

    /** bounds 중심의 뷰 좌표 */
    public float[] getPosition() {
        return new float[] {bounds.centerX() + translateX, bounds.centerY() + translateY};
    }

    public int getItemId() {
        return itemId;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItem(CollageItem item) {
        this.item = item;
    }

    public CollageItem getItem() {
        return item;
    }

    /**
     * The current scale is not adjusted; the range applies from the next scaleTo.
     */
    public void setScaleRange(float min, float max) {
        minScale = min;
        maxScale = max;
    }

    /** 변환을 적용한 bounds의 뷰 좌표 외접 사각형 */
    public android.graphics.RectF getMappedBounds() {
        android.graphics.RectF r = new android.graphics.RectF(bounds);
        // For a rotated item this is the axis-aligned box around it; a 100 x 100 item turned 45
        // degrees gives about 141 x 141.
        matrix.mapRect(r);
        return r;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    /** 뷰의 (x, y)가 항목 위인지 */
    public boolean hits(float x, float y) {
        // Testing in item space follows the rotated shape exactly; a matrix with no inverse, such
        // as scale 0, counts as a miss.
        float[] p = mapInverse(matrix, x, y);
        return p != null && bounds.contains(p[0], p[1]);
    }

    protected void resetContent() {
        contentMatrix.reset();
    }

    /** matrix의 역변환으로 (x, y)를 옮긴 점. 역변환이 없으면 null */
    protected static float[] mapInverse(Matrix matrix, float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return null;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p;
    }

    public void release() {
        // Only the references are cleared; the bitmaps are not recycled here.
        contentBitmap = null;
        sourceBitmap = null;
    }
}
