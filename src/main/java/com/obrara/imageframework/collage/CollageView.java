/*
 * Draws a collage template into the view. Each frame rectangle is stored as 0..1 fractions and
 * scaled to the drawing size, then clipped with rounded corners, filled with its image through a
 * cover-fit matrix and stroked with a border. Per-frame state lives in parallel lists (image,
 * scale, two rotations, offset, video flag, border colour). setTemplate resizes all of them to the
 * frame count and swap exchanges them together, so every list must keep the same length.
 * createCollageBitmap reuses the same draw path with a temporary export size.
 */
package com.obrara.imageframework.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 템플릿의 프레임마다 이미지를 채워 보여주는 콜라주 뷰. 프레임을 누르면 선택하고, 선택된
 * 프레임 안에서 끌면 이미지를 옮기며, 다른 프레임으로 끌어 놓으면 두 이미지를 바꾼다.
 * 이미지는 프레임을 덮도록 맞춘 뒤 기본 회전(EXIF), 사용자 회전, 배율, 위치를 적용한다.
 */
public class CollageView extends View {
    /** 프레임 이벤트. 쓰는 곳마다 필요한 콜백만 구현한다 */
    public interface OnFrameListener {
        default void onFrameSelected(boolean selected, int index) {
        }

        /**
         * swap calls this and onFrameSwapped one after the other with the same indices, so a
         * listener that implements both reacts twice per swap.
         */
        default void onItemsSwapped(int from, int to) {
        }

        default void onFrameSwapped(int from, int to) {
        }
    }

    public interface OnCollageEventListener extends OnFrameListener {
    }

    public interface OnFrameEventListener extends OnFrameListener {
    }

    /**
     * Length in milliseconds of one zoom-in-and-back cycle that onDraw applies while not paused.
     */
    private static final long KENBURN_PERIOD = 6000;

    private CollageTemplate template;
    /**
     * Frame rectangles as fractions of the drawing size, copied from the template; the parallel
     * lists below hold one entry per frame at the same index.
     */
    private final List<RectF> frames = new ArrayList<RectF>();
    private final List<Bitmap> frameImages = new ArrayList<Bitmap>();
    private final List<Float> baseScales = new ArrayList<Float>();
    private final List<Integer> baseRotations = new ArrayList<Integer>();
    private final List<Integer> defaultRotations = new ArrayList<Integer>();
    private final List<PointF> positions = new ArrayList<PointF>();
    private final List<Boolean> videoFrames = new ArrayList<Boolean>();
    /**
     * Per-frame border colour; swap leaves these in place, so a colour stays with its frame
     * rectangle rather than with its image.
     */
    private final List<Integer> borderColors = new ArrayList<Integer>();
    private OnFrameListener frameListener;
    private int selectedIndex = -1;
    /**
     * The frame under the finger during a drag, other than the selected one, or -1 when there is
     * none; it is outlined with dragColor and used as the swap target.
     */
    private int dropIndex = -1;
    private int frameBackgroundColor = Color.LTGRAY;
    private int selectionColor = Color.YELLOW;
    private int dragColor = Color.MAGENTA;
    private int templateBackgroundColor = Color.WHITE;
    private Bitmap templateBackgroundBitmap;
    private Shader templateBackgroundShader;
    /**
     * View-wide background, drawn even when there is no template; the template background fields
     * above are drawn over it.
     */
    private Bitmap backgroundBitmap;
    private Shader backgroundShader;
    private int borderWidth = 6;
    private int cornerRadius;
    /**
     * Starts paused, so images draw at their plain scale until resumeKenburn is called.
     */
    private boolean kenburnPaused = true;
    private long kenburnStart;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    /**
     * Shared by the backgrounds, frame fills and borders; draw switches it to STROKE for borders
     * and back to FILL afterwards.
     */
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Non-zero only during createCollageBitmap, where they override the view size in viewWidth and
     * viewHeight.
     */
    private float exportWidth;
    private float exportHeight;

    public CollageView(Context context) {
        super(context);
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 템플릿을 바꾼다. 같은 순서의 프레임 이미지는 유지하고 남는 이미지는 버린다 */
    public void setTemplate(CollageTemplate template) throws IOException {
        this.template = template;
        frames.clear();
        frames.addAll(template.getFrames());
        int n = frames.size();
        // resize trims from the end or pads, so frame i keeps its image and settings whenever the
        // new template has more than i frames.
        resize(frameImages, n, null);
        resize(baseScales, n, 1f);
        resize(baseRotations, n, 0);
        resize(defaultRotations, n, 0);
        resize(positions, n, null);
        // Positions are padded with null and filled here one by one, because padding with a single
        // PointF would share that object across frames.
        for (int i = 0; i < n; i++) {
            if (positions.get(i) == null) {
                positions.set(i, new PointF());
            }
        }
        resize(videoFrames, n, false);
        // Transparent means no border is stroked unless the frame is selected or is a drop target.
        resize(borderColors, n, Color.TRANSPARENT);
        templateBackgroundColor = template.getBackgroundColor();
        selectedIndex = -1;
        invalidate();
    }

    private static <T> void resize(List<T> list, int size, T fill) {
        // Trims from the tail, then appends fill until the size matches; e.g. a five-element list
        // with size 3 loses indices 4 and 3.
        while (list.size() > size) {
            list.remove(list.size() - 1);
        }
        while (list.size() < size) {
            list.add(fill);
        }
    }

    public CollageTemplate getTemplate() {
        return template;
    }

    public List<RectF> getFrames() {
        return frames;
    }

    /** 프레임 순서로 된 이미지 (빈 프레임은 null) */
    public SparseArray<Bitmap> getFrameImages() {
        // Keyed by frame index; empty frames are stored as null entries.
        SparseArray<Bitmap> images = new SparseArray<Bitmap>(frameImages.size());
        for (int i = 0; i < frameImages.size(); i++) {
            images.put(i, frameImages.get(i));
        }
        return images;
    }

    public void setFrameImage(int index, Bitmap bitmap) {
        if (index < 0 || index >= frameImages.size()) {
            return;
        }
        frameImages.set(index, bitmap);
        // Resets the scale, user rotation and offset, but keeps the frame's default rotation,
        // video flag and border colour.
        baseScales.set(index, 1f);
        baseRotations.set(index, 0);
        positions.get(index).set(0, 0);
        invalidate();
    }

    public void setImage(int index, Bitmap bitmap) {
        setFrameImage(index, bitmap);
    }

    public boolean isAllFramesFilled() {
        for (Bitmap b : frameImages) {
            if (b == null) {
                return false;
            }
        }
        // A template with no frames counts as not filled.
        return !frameImages.isEmpty();
    }

    public void setIsVideoType(int index, boolean video) {
        if (index >= 0 && index < videoFrames.size()) {
            videoFrames.set(index, video);
        }
    }

    public boolean isVideoFrame(int index) {
        return index >= 0 && index < videoFrames.size() && videoFrames.get(index);
    }

    public void setFrameImageDefaultRotation(int index, int degrees) {
        if (index >= 0 && index < defaultRotations.size()) {
            // Added to the base rotation in imageMatrix; setFrameImage does not reset it.
            defaultRotations.set(index, degrees);
            invalidate();
        }
    }

    public void setFrameImageBaseRotation(int index, int degrees) {
        if (index >= 0 && index < baseRotations.size()) {
            baseRotations.set(index, degrees);
            invalidate();
        }
    }

    public void setFrameImageBaseScale(int index, float scale) {
        if (index >= 0 && index < baseScales.size()) {
            baseScales.set(index, scale);
            invalidate();
        }
    }

    /** 이미지 중심의 프레임 중심으로부터의 이동 (뷰 픽셀) */
    public void setFrameImagePosition(int index, double x, double y) {
        if (index >= 0 && index < positions.size()) {
            // Added after cover scaling in imageMatrix, so the offset stays in view pixels
            // whatever the scale.
            positions.get(index).set((float) x, (float) y);
            invalidate();
        }
    }

    /**
     * Unlike the setters, these getters do no bounds check, so an invalid index throws
     * IndexOutOfBoundsException.
     */
    public PointF getFrameImagePosition(int index) {
        return new PointF(positions.get(index).x, positions.get(index).y);
    }

    public int getFrameImageRotation(int index) {
        return baseRotations.get(index);
    }

    public float getFrameImageScale(int index) {
        return baseScales.get(index);
    }

    /** 프레임의 템플릿 대비 크기 (가로, 세로 비율) */
    public float[] getFrameLayerScale(int index) {
        if (index < 0 || index >= frames.size()) {
            return null;
        }
        RectF f = frames.get(index);
        // Width and height fractions, e.g. a frame [0, 0, 0.5, 1] gives {0.5, 1}.
        return new float[] {f.width(), f.height()};
    }

    public void refreshFrames() {
        invalidate();
    }

    public void setFrameBorderColor(int index, int color) {
        if (index >= 0 && index < borderColors.size()) {
            borderColors.set(index, color);
            invalidate();
        }
    }

    public void setFrameBorderWidth(int width) {
        // Negative widths clamp to 0, which turns border drawing off.
        borderWidth = Math.max(0, width);
        invalidate();
    }

    public int getFrameBorderWidth() {
        return borderWidth;
    }

    public void setFrameCornerRadius(int radius) {
        cornerRadius = Math.max(0, radius);
        invalidate();
    }

    public int getFrameCornerRadius() {
        return cornerRadius;
    }

    public void setFrameBackgroundColor(int color) {
        frameBackgroundColor = color;
        invalidate();
    }

    public void setFrameSelectionColor(int color) {
        selectionColor = color;
    }

    public void setFrameDragNDropColor(int color) {
        dragColor = color;
    }

    public void setTemplateBackgroundColor(int color) {
        templateBackgroundColor = color;
        invalidate();
    }

    public int getTemplateBackgroundColor() {
        return templateBackgroundColor;
    }

    public void setTemplateBackgroundBitmap(Bitmap bitmap) {
        templateBackgroundBitmap = bitmap;
        invalidate();
    }

    public void setTemplateBackgroundShader(Shader shader) {
        templateBackgroundShader = shader;
        invalidate();
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        backgroundBitmap = bitmap;
        invalidate();
    }

    public void setBackgroundShader(Shader shader) {
        backgroundShader = shader;
        invalidate();
    }

    public void setOnFrameListener(OnFrameListener listener) {
        // Both listener setters write the same field, so the last call wins.
        frameListener = listener;
    }

    public void setOnFrameEventListener(OnFrameEventListener listener) {
        frameListener = listener;
    }

    public void pauseKenburn() {
        kenburnPaused = true;
        invalidate();
    }

    public void resumeKenburn() {
        kenburnPaused = false;
        // Restarting the clock makes the pulse begin again from scale 1.
        kenburnStart = SystemClock.uptimeMillis();
        invalidate();
    }

    public void release() {
        // Drops references only; the bitmaps are not recycled here, and the frame count stays the
        // same, so frames draw empty.
        for (int i = 0; i < frameImages.size(); i++) {
            frameImages.set(i, null);
        }
        templateBackgroundBitmap = null;
        backgroundBitmap = null;
    }

    private float viewWidth() {
        // The export size wins during createCollageBitmap; otherwise this is the laid-out width,
        // which is 0 before layout.
        return exportWidth > 0 ? exportWidth : getWidth();
    }

    private float viewHeight() {
        return exportHeight > 0 ? exportHeight : getHeight();
    }

    /** 프레임 i의 뷰 좌표 영역 (테두리 안쪽) */
    public RectF getFrameRect(int index) {
        RectF f = frames.get(index);
        // Insets each side by half the border so the stroke, centred on the edge, stays inside the
        // frame; e.g. width 1000, left 0.5 and border 6 give a left edge of 503.
        float half = borderWidth / 2f;
        return new RectF(f.left * viewWidth() + half, f.top * viewHeight() + half, f.right * viewWidth() - half,
                f.bottom * viewHeight() - half);
    }

    private int frameAt(float x, float y) {
        // Walks from last to first because later frames are drawn on top, so the topmost of any
        // overlapping frames wins.
        for (int i = frames.size() - 1; i >= 0; i--) {
            if (getFrameRect(i).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    private Matrix imageMatrix(int index, RectF rect, float extraScale) {
        Bitmap b = frameImages.get(index);
        int rotation = defaultRotations.get(index) + baseRotations.get(index);
        // The normalisation handles negative angles, e.g. -90 gives 90, which swaps width and
        // height for the fit.
        boolean swap = ((rotation % 180) + 180) % 180 != 0;
        float iw = swap ? b.getHeight() : b.getWidth();
        float ih = swap ? b.getWidth() : b.getHeight();
        // Taking the larger ratio makes the image cover the rect; e.g. a 300x200 rect and a
        // 600x300 image give max(0.5, 0.667) = 0.667, so the image is 400x200 with its sides
        // clipped.
        float cover = Math.max(rect.width() / iw, rect.height() / ih) * baseScales.get(index) * extraScale;
        Matrix m = new Matrix();
        // The order matters: centre the bitmap on the origin, rotate and scale about it, then move
        // it to the rect centre plus the user offset.
        m.postTranslate(-b.getWidth() / 2f, -b.getHeight() / 2f);
        m.postRotate(rotation);
        m.postScale(cover, cover);
        m.postTranslate(rect.centerX() + positions.get(index).x, rect.centerY() + positions.get(index).y);
        return m;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || template == null) {
            // Returning false leaves the gesture unconsumed, so its later events are not delivered
            // here.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                int hit = frameAt(x, y);
                // Notifies only on a change; a tap outside all frames while a frame is selected
                // reports onFrameSelected(false, -1).
                if (hit != selectedIndex) {
                    selectedIndex = hit;
                    if (frameListener != null) {
                        frameListener.onFrameSelected(hit >= 0, hit);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectedIndex >= 0) {
                    // Latches once the finger has moved more than 10 px from the down point, and
                    // stays set until the next down.
                    dragging = dragging || Math.hypot(x - downX, y - downY) > 10;
                    int over = frameAt(x, y);
                    // Over another frame the image stops panning and that frame becomes the drop
                    // target; elsewhere the image pans by the distance since the last move.
                    dropIndex = over != selectedIndex ? over : -1;
                    if (dropIndex < 0 && frameImages.get(selectedIndex) != null) {
                        positions.get(selectedIndex).offset(x - lastX, y - lastY);
                    }
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                // Swaps only after a real drag that ends over another frame.
                if (dragging && selectedIndex >= 0 && dropIndex >= 0) {
                    swap(selectedIndex, dropIndex);
                }
                dropIndex = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                dropIndex = -1;
                break;
            default:
                break;
        }
        // Returns true on every event so the rest of the gesture keeps arriving.
        invalidate();
        return true;
    }

    /** 두 프레임의 이미지와 이미지 설정을 바꾼다 */
    public void swap(int from, int to) {
        // Every per-frame list moves except borderColors; the indices are not checked and must be
        // valid.
        swapItems(frameImages, from, to);
        swapItems(baseScales, from, to);
        swapItems(baseRotations, from, to);
        swapItems(defaultRotations, from, to);
        swapItems(positions, from, to);
        swapItems(videoFrames, from, to);
        // Offsets are cleared after the exchange, and the selection follows the moved image to its
        // new frame.
        positions.get(from).set(0, 0);
        positions.get(to).set(0, 0);
        selectedIndex = to;
        if (frameListener != null) {
            frameListener.onItemsSwapped(from, to);
            frameListener.onFrameSwapped(from, to);
        }
        invalidate();
    }

    private static <T> void swapItems(List<T> list, int a, int b) {
        T t = list.get(a);
        list.set(a, list.get(b));
        list.set(b, t);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float extra = 1f;
        if (!kenburnPaused) {
            // t is the fraction of the current cycle; extra rises linearly to 1.1 at half cycle
            // and falls back, e.g. 1500 ms gives t 0.25 and extra 1.05.
            float t = ((SystemClock.uptimeMillis() - kenburnStart) % KENBURN_PERIOD) / (float) KENBURN_PERIOD;
            extra = 1f + 0.1f * (t < 0.5f ? t * 2 : (1 - t) * 2);
            // Schedules the next frame, which keeps the animation running until pauseKenburn is
            // called.
            postInvalidateOnAnimation();
        }
        draw(canvas, true, extra);
    }

    /** 뷰 좌표로 콜라주를 그린다 (미리보기, 저장용). 선택 표시는 withSelection일 때만 */
    public void drawTo(Canvas canvas, boolean withSelection) {
        draw(canvas, withSelection, 1f);
    }

    public void drawCollage(Canvas canvas, boolean withSelection) {
        draw(canvas, withSelection, 1f);
    }

    /** 긴 변이 maxSize인 콜라주 Bitmap */
    public Bitmap createCollageBitmap(int maxSize) {
        // Uses the laid-out size when there is one, else the template size, else a maxSize square.
        float w = getWidth() > 0 ? getWidth() : (template == null ? maxSize : template.getWidth());
        float h = getHeight() > 0 ? getHeight() : (template == null ? maxSize : template.getHeight());
        // Scales the longer side to maxSize, e.g. 1080x720 with maxSize 2048 gives s of about
        // 1.896 and a 2048x1365 bitmap; Math.max(1, ...) avoids a zero dimension.
        float s = maxSize / Math.max(w, h);
        Bitmap out = Bitmap.createBitmap(Math.max(1, Math.round(w * s)), Math.max(1, Math.round(h * s)),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        c.scale(s, s);
        // Lets viewWidth and viewHeight report w and h even before layout; the finally block
        // restores on-screen sizing even if drawing throws.
        exportWidth = w;
        exportHeight = h;
        try {
            draw(c, false, 1f);
        } finally {
            exportWidth = 0;
            exportHeight = 0;
        }
        return out;
    }

    private void draw(Canvas canvas, boolean withSelection, float extraScale) {
        // drawPaint fills the whole canvas clip, while the bitmap is stretched to the drawing
        // size; both are drawn before the template check.
        if (backgroundShader != null) {
            fill.setShader(backgroundShader);
            canvas.drawPaint(fill);
            fill.setShader(null);
        } else if (backgroundBitmap != null) {
            canvas.drawBitmap(backgroundBitmap, null, new RectF(0, 0, viewWidth(), viewHeight()), paint);
        }
        if (template == null) {
            return;
        }
        if (templateBackgroundShader != null) {
            fill.setShader(templateBackgroundShader);
            canvas.drawRect(0, 0, viewWidth(), viewHeight(), fill);
            fill.setShader(null);
        } else if (templateBackgroundBitmap != null) {
            canvas.drawBitmap(templateBackgroundBitmap, null, new RectF(0, 0, viewWidth(), viewHeight()), paint);
        } else {
            fill.setColor(templateBackgroundColor);
            canvas.drawRect(0, 0, viewWidth(), viewHeight(), fill);
        }
        for (int i = 0; i < frames.size(); i++) {
            RectF rect = getFrameRect(i);
            Path clip = new Path();
            clip.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
            // The clip confines the fill and the image to the rounded frame; restoring before the
            // border keeps the stroke from being clipped.
            canvas.save();
            canvas.clipPath(clip);
            fill.setColor(frameBackgroundColor);
            canvas.drawRect(rect, fill);
            if (frameImages.get(i) != null) {
                canvas.drawBitmap(frameImages.get(i), imageMatrix(i, rect, extraScale), paint);
            }
            canvas.restore();
            int border = borderColors.get(i);
            // A drop target outranks the selection, which outranks the stored colour, and both
            // markings appear only when withSelection is true.
            if (withSelection && i == dropIndex) {
                border = dragColor;
            } else if (withSelection && i == selectedIndex) {
                border = selectionColor;
            }
            if (border != Color.TRANSPARENT && borderWidth > 0) {
                fill.setStyle(Paint.Style.STROKE);
                fill.setStrokeWidth(borderWidth);
                fill.setColor(border);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fill);
                // Resets the shared paint so the next frame's fill is drawn solid.
                fill.setStyle(Paint.Style.FILL);
            }
        }
    }
}
