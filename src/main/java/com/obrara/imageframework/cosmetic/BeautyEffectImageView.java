/*
 * Shows an image scaled to the view width and layers recorded effect patches over it; each patch
 * is a bitmap placed at a rectangle in image pixels. Touches are converted to image pixels and
 * grow strokeRect. On release, dispatchTouchEvent copies that area, widened by the brush radius,
 * from the current composite and records it as a patch before listeners run, so a listener can
 * change that bitmap and the change shows on the next draw. The two history lists and historyIndex
 * form an undo stack: drawComposite paints only patches up to historyIndex, undo and redo move the
 * index, and adding a patch discards anything past it. onDraw, drawEffect and the crop methods all
 * render through drawComposite.
 */
package com.obrara.imageframework.cosmetic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 부분 효과를 쌓아 가는 이미지 뷰. 이미지는 뷰 폭에 맞춰 위쪽에 그린다.
 * 효과는 (영역, 조각 Bitmap) 기록으로 남고, historyIndex까지의 조각이 blendPaint로 겹쳐 그려진다.
 * 되돌리기는 historyIndex를 줄이고, 새 효과는 그 뒤의 기록을 지운다.
 */
public class BeautyEffectImageView extends View {
    /**
     * getEffectCount counts only patches up to historyIndex, so undone patches do not count toward
     * this limit.
     */
    public static final int EFFECT_LIMIT = 20;

    /** 확대 상태 (브러시 크기를 화면 기준으로 맞출 때 쓴다): 화면 픽셀 하나가 이미지 픽셀 몇 개인지 */
    public class ZoomHelper {
        /**
         * Example: an image 2000 px wide in a 1000 px wide view gives imageToView 0.5, so this
         * returns 2 image pixels per screen pixel.
         */
        public float getInvertScale() {
            return 1f / imageToView();
        }
    }

    protected Bitmap sourceBitmap;
    protected Bitmap imageBitmap;
    /**
     * Entry i of bitmapHistory and entry i of rectHistory describe the same patch; every change
     * adds or removes from both lists together.
     */
    protected final List<Bitmap> bitmapHistory = new ArrayList<Bitmap>();
    protected final List<Rect> rectHistory = new ArrayList<Rect>();
    /**
     * Index of the last patch that is drawn; -1 means none are drawn.
     */
    protected int historyIndex = -1;
    protected Paint blendPaint;
    protected Paint imagePaint;
    protected Paint brushPaint;
    /**
     * setBrushSize stores size/100 here, so 0.5 means half of one tenth of the display height.
     */
    protected float brushScale = 0.5f;
    protected View displayView = this;
    protected ZoomHelper zoomHelper = new ZoomHelper();
    protected final PointF touchPoint = new PointF();
    protected final PointF focusPoint = new PointF();
    protected final PointF samplePoint = new PointF();
    protected final PointF downPoint = new PointF();
    /** 이번 획이 지난 영역 (이미지 픽셀) */
    protected final RectF strokeRect = new RectF();
    /** 이번 획의 효과 조각 */
    protected Bitmap strokeBitmap;
    protected boolean isShowingStroke = true;
    protected boolean isZooming;
    protected boolean needsRedraw = true;
    protected boolean auto;
    protected boolean scalable;
    protected boolean blockEvent;
    protected boolean brushVisible;
    protected boolean showingOriginal;
    protected boolean touching;
    protected int brushType;

    public BeautyEffectImageView(Context context) {
        super(context);
        initPaints();
    }

    public BeautyEffectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public BeautyEffectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    protected void initPaints() {
        blendPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setColor(Color.WHITE);
        brushPaint.setStrokeWidth(2);
    }

    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        // The mutable ARGB_8888 copy is the base that gets drawn and sampled, while the bitmap as
        // given stays in sourceBitmap for showOriginal.
        imageBitmap = bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // A new image drops every patch, because their rectangles refer to the old image's pixels.
        bitmapHistory.clear();
        rectHistory.clear();
        historyIndex = -1;
        refreshLayout();
    }

    /** 효과 기록은 두고 바탕 이미지만 바꾼다 */
    public void setBitmap(Bitmap bitmap) {
        // sourceBitmap is only set when empty, so showOriginal keeps showing the first image after
        // later base changes.
        if (sourceBitmap == null) {
            sourceBitmap = bitmap;
        }
        imageBitmap = bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        refreshLayout();
    }

    public void refreshLayout() {
        needsRedraw = true;
        invalidate();
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public void setScalable(boolean scalable) {
        this.scalable = scalable;
    }

    public void setBrushType(int type) {
        brushType = type;
    }

    /** 0..100, 화면 높이의 1/10에 대한 비율 */
    public void setBrushSize(int size) {
        // A size of 0 is raised to 1, so the brush never has zero radius; 50 gives 0.5.
        brushScale = Math.max(1, size) / 100f;
        invalidate();
    }

    public void setBlockEvent(boolean block) {
        blockEvent = block;
    }

    public void setBrushVisibility(boolean visible) {
        brushVisible = visible;
        invalidate();
    }

    public void showOriginal(boolean show) {
        showingOriginal = show;
        invalidate();
    }

    /** 이미지 픽셀 / 화면 픽셀 */
    protected float imageToView() {
        // View width divided by image width, i.e. view pixels per image pixel: a 1080 px view and
        // a 2160 px image give 0.5; it falls back to 1 before layout or without an image, which
        // avoids dividing by zero.
        return imageBitmap == null || getWidth() == 0 ? 1f : (float) getWidth() / imageBitmap.getWidth();
    }

    protected float brushRadius() {
        // Example: display height 1920, brushScale 0.5 and inverse scale 2 give 1920/10 * 0.5 * 2
        // = 192 image pixels.
        return (displayView.getHeight() / 10f) * brushScale * zoomHelper.getInvertScale();
    }

    public void updateTouchPoint(PointF point) {
        focusPoint.set(point);
        samplePoint.set(point);
    }

    /** 손을 떼면 터치 리스너보다 먼저 이번 획의 효과 조각을 만든다. 리스너가 그 조각에 효과를 준다 */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            // This runs before super passes the up event to onTouchEvent, so the patch covers
            // strokeRect as built by the earlier events; each such release records a new history
            // entry, and auto, blocked or imageless states leave strokeBitmap null.
            strokeBitmap = auto || blockEvent || imageBitmap == null ? null : createEffectBitmap();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (blockEvent || imageBitmap == null) {
            return false;
        }
        // Converts view coordinates to image pixels; with imageToView 0.5, a touch at x 300
        // becomes 600.
        float ratio = 1f / imageToView();
        PointF p = new PointF(event.getX() * ratio, event.getY() * ratio);
        updateTouchPoint(p);
        // On a down event the following set overwrites this union, so the previous stroke's bounds
        // are not carried into the new stroke.
        strokeRect.union(p.x, p.y);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downPoint.set(p);
                strokeRect.set(p.x, p.y, p.x, p.y);
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
            default:
                break;
        }
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /** 이번 획이 지난 자리 (브러시 크기만큼 넓힌 영역) 의 사본을 효과 조각으로 기록한다 */
    public Bitmap createEffectBitmap() {
        float r = brushRadius();
        // The int casts truncate toward zero; any part outside the image is cut by clip inside
        // cropBitmap.
        return cropBitmap(new Rect((int) (strokeRect.left - r), (int) (strokeRect.top - r), (int) (strokeRect.right + r),
                (int) (strokeRect.bottom + r)), true);
    }

    /** 효과 기록을 하나 더한다 (되돌린 뒤의 기록은 지운다) */
    protected void addEffect(Rect rect, Bitmap patch) {
        // Drops the redo entries past historyIndex from both lists, so nothing can be redone after
        // a new effect.
        while (bitmapHistory.size() > historyIndex + 1) {
            bitmapHistory.remove(bitmapHistory.size() - 1);
            rectHistory.remove(rectHistory.size() - 1);
        }
        // Stores a copy so later changes to the caller's Rect do not move the patch.
        rectHistory.add(new Rect(rect));
        bitmapHistory.add(patch);
        historyIndex = bitmapHistory.size() - 1;
    }

    public boolean canUndo() {
        return historyIndex >= 0;
    }

    public boolean canRedo() {
        // True while undone patches remain past the index.
        return historyIndex < bitmapHistory.size() - 1;
    }

    public void undo() {
        if (canUndo()) {
            historyIndex--;
            invalidate();
        }
    }

    public void redo() {
        if (canRedo()) {
            historyIndex++;
            invalidate();
        }
    }

    public int getEffectCount() {
        return historyIndex + 1;
    }

    public boolean isEffectLimitReached() {
        return getEffectCount() >= EFFECT_LIMIT;
    }

    public boolean canApplyEffect() {
        return !blockEvent && !isEffectLimitReached() && imageBitmap != null;
    }

    /** 지금 기록된 마지막 효과 조각 */
    public Bitmap getEffectBitmap() {
        return historyIndex >= 0 ? bitmapHistory.get(historyIndex) : null;
    }

    /** 되돌리기 버튼 (ApplyClickListener) */
    public void apply() {
        undo();
    }

    /** 다시 하기 버튼 (CancelClickListener) */
    public void cancel() {
        redo();
    }

    public void resetDrawing() {
        // Same trimming as addEffect, but with nothing added, so undone patches are discarded for
        // good.
        while (bitmapHistory.size() > historyIndex + 1) {
            bitmapHistory.remove(bitmapHistory.size() - 1);
            rectHistory.remove(rectHistory.size() - 1);
        }
        touching = false;
        invalidate();
    }

    /** 지금 위치에서 누른 곳 쪽, Directional shift의 0..10 틀 (가운데 5, 반지름 5) 의 점: 그 쪽을 끌어와 그림이 손가락을 따라간다 */
    public float[] getDirection() {
        // Example: down at (100,100) and focus at (100,150) give dx 0, dy -50, d 50 and the result
        // (5, 0), the top edge of the box; the 1e-3 floor avoids dividing by zero and yields (5,
        // 5) when there is no movement.
        float dx = downPoint.x - focusPoint.x, dy = downPoint.y - focusPoint.y;
        float d = Math.max(1e-3f, (float) Math.hypot(dx, dy));
        return new float[] {5 + 5 * dx / d, 5 + 5 * dy / d};
    }

    public boolean hasDirection() {
        // True after at least one image pixel of movement on either axis.
        return Math.abs(downPoint.x - focusPoint.x) >= 1 || Math.abs(downPoint.y - focusPoint.y) >= 1;
    }

    /**
     * 지금 보이는 결과에서 rect 영역의 사본을 새 효과 조각으로 기록하고 돌려준다. 조각을 고치면 화면에 반영된다.
     * 이미지 밖으로 나간 상자도 잘리지 않고 (밖은 이미지 가장자리를 늘여 채운다) 그대로라, 상자 가운데에서 끄는 필터가 그 자리를 끈다
     */
    public Bitmap getRegionBitmap(Rect rect) {
        // Passing rect itself as the third argument marks the area as unclipped for the private
        // overload; clip here only checks that the rect overlaps the image, and null is returned
        // when it does not.
        return clip(rect) == null ? null : cropBitmap(rect, true, rect);
    }

    /** 지금 보이는 결과에서 rect 영역의 사본. record면 효과 조각으로 기록한다 */
    public Bitmap cropBitmap(Rect rect, boolean record) {
        return cropBitmap(rect, record, clip(rect));
    }

    private Bitmap cropBitmap(Rect rect, boolean record, Rect r) {
        if (r == null) {
            return null;
        }
        // Example: a clipped rect (10,20)-(110,70) gives a 100x50 patch, and the translate puts
        // image point (10,20) at the patch origin.
        Bitmap region = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(region);
        c.translate(-r.left, -r.top);
        // A reference comparison: it is true only for calls from getRegionBitmap, because clip
        // always returns a new Rect. The CLAMP shader repeats edge pixels beyond the image.
        if (r == rect) {
            Paint edge = new Paint();
            edge.setShader(new BitmapShader(imageBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            c.drawPaint(edge);
        }
        drawComposite(c);
        if (record) {
            // The recorded patch is the same object that is returned, so later edits to it appear
            // in drawComposite.
            addEffect(r, region);
        }
        return region;
    }

    public Bitmap cropBitmap(Rect rect) {
        return cropBitmap(rect, true);
    }

    public Bitmap cropRegion(Rect rect, boolean record) {
        return cropBitmap(rect, record);
    }

    /** 이번 획의 효과 조각 (없으면 null) */
    public Bitmap getTouchedRegionBitmap() {
        return strokeBitmap;
    }

    private Rect clip(Rect rect) {
        if (imageBitmap == null) {
            return null;
        }
        Rect r = new Rect(rect);
        // Returns null when the rect does not overlap the image or the overlap has no area.
        if (!r.intersect(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight()) || r.isEmpty()) {
            return null;
        }
        return r;
    }

    /** 이미지와 효과 조각을 이미지 좌표로 그린다 */
    protected void drawComposite(Canvas canvas) {
        if (imageBitmap == null) {
            return;
        }
        // showingOriginal draws the first source image and, in the branch below, skips every
        // patch.
        canvas.drawBitmap(showingOriginal && sourceBitmap != null ? sourceBitmap : imageBitmap, 0, 0, imagePaint);
        if (!showingOriginal) {
            // The size bound stops an index past the end of the lists from reading outside them.
            for (int i = 0; i <= historyIndex && i < bitmapHistory.size(); i++) {
                Rect r = rectHistory.get(i);
                canvas.drawBitmap(bitmapHistory.get(i), r.left, r.top, blendPaint);
            }
        }
    }

    /** 결과를 canvas 크기에 맞춰 그린다 (저장용). withEffects가 false면 바탕 이미지만 */
    public void drawEffect(Canvas canvas, boolean withEffects) {
        if (imageBitmap == null) {
            return;
        }
        canvas.save();
        // Each axis is scaled on its own, so a canvas with a different aspect ratio stretches the
        // image.
        canvas.scale((float) canvas.getWidth() / imageBitmap.getWidth(),
                (float) canvas.getHeight() / imageBitmap.getHeight());
        if (withEffects) {
            drawComposite(canvas);
        } else {
            canvas.drawBitmap(imageBitmap, 0, 0, imagePaint);
        }
        canvas.restore();
    }

    /** 그 위에 그리는 획, 브러시 표시 */
    public void drawOverlay(Canvas c) {
        if (brushVisible && touching) {
            // The radius is in image pixels because onDraw calls this inside its scaled canvas.
            c.drawCircle(focusPoint.x, focusPoint.y, brushRadius(), brushPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (imageBitmap == null) {
            return;
        }
        canvas.save();
        float s = imageToView();
        // Uniform scale by view width over image width, anchored at the top-left; an image that is
        // taller in proportion than the view extends below it.
        canvas.scale(s, s);
        drawComposite(canvas);
        drawOverlay(canvas);
        canvas.restore();
        needsRedraw = false;
    }
}
