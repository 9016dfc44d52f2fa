package com.obrara.imageframework.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.obrara.imageframework.collage.CollageContainer;
import com.obrara.imageframework.collage.CollageItem;
import com.obrara.imageframework.util.CollageRect;

import java.util.Timer;

/**
 * <pre>
 * 애니메이션 스티커
 * {@link AnimatedSticker#setBitmaps(Bitmap[])}로 설정한 Bitmap 배열을 Timer를 통해 순서대로 표시함.
 * </pre>
 * 
 */
class AnimatedSticker extends BaseSticker {
    /** 애니메이션 Frame 간의 간격 */
    protected
    int frameInterval = 330;
    /**
     * Package-private so FrameTask can advance it; startAnimation resets it to 0.
     */
    int frameIndex = 0;
    /**
     * One Timer per sticker. startAnimation cancels the previous one before creating another, so
     * two tasks never advance the same frameIndex.
     */
    private Timer timer = null;
    /** 애니메이션 Bitmap 배열 */
    protected Bitmap[] frames;

    /**
     * {@inheritDoc} <br/>
     * {@link #copyAnimated()} 결과를 반환
     */
    @Override
    public BaseSticker copy() {
        // Copying goes through copyAnimated so the copy keeps the frames array. The copy shares
        // that array with this sticker.
        return copyAnimated();
    }

    /**
     * 복사용 Constructor
     * @param frames {@link #frames}
     */
    protected AnimatedSticker(int itemType, 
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
            int itemId,
            Bitmap[] frames) {
        super(itemType, item, sourceBitmap, bounds, matrix, rotation, currentScale, translateX, translateY, contentBitmap,
                contentMatrix, contentScaleX, contentScaleY, minScale, maxScale, zIndex, baseScale, contentTransformed,
                clipRect, colorPaint, borderPaint, context, displayScale, firstRect, secondRect, frontBitmap,
                frontFlipBitmap, backBitmap, backFlipBitmap, firstCorner, secondCorner, layout, enabled, paint, alpha,
                itemId);

        // The super constructor already assigned these same fields. Assigning them again leaves
        // the values unchanged.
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
        // The base copy constructor does not take frames, so it is set only here.
        this.frames = frames;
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
     * @param settings 사용되지 않음
     * @param container 사용되지 않음
     */
    public AnimatedSticker(Context context, int itemType, Bitmap frontBitmap, Bitmap frontFlipBitmap, int firstCorner, Bitmap backBitmap,
            Bitmap backFlipBitmap, int secondCorner, StickerSettings settings, CollageContainer container) {
        // Settings and container reach super as null, so the base creates a default
        // StickerSettings and layout stays null. With a null layout, setViewSize applies no scale,
        // position or rotation from the item.
        super(context, itemType, frontBitmap, frontFlipBitmap, firstCorner, backBitmap, backFlipBitmap, secondCorner, null, null);

        this.frontBitmap = frontBitmap;
        this.frontFlipBitmap = frontFlipBitmap;

        this.firstCorner = firstCorner;

        this.backBitmap = backBitmap;
        this.backFlipBitmap = backFlipBitmap;

        this.secondCorner = secondCorner;
    }

    /**
     * Animation Bitmap 을 설정
     * @param frames {@link #frames}
     */
    @Override
    public void setBitmaps(Bitmap[] frames) {
        this.frames = frames;
        if (frames != null && frames.length > 0) {
            // The first frame becomes the content so that setViewSize can size the sticker and
            // draw can show it before the timer runs. A null or empty array still replaces frames
            // but keeps the previous contentBitmap.
            contentBitmap = frames[0];
        }
    }

    /**
     * Animation 동작 간의 간격을 설정
     * @param frameInterval {@link #frameInterval}
     */
    public void setFrameInterval(int frameInterval) {
        // The Timer keeps the period it was scheduled with, so a new interval takes effect only on
        // the next startAnimation. Timer.schedule rejects a period of zero or less.
        this.frameInterval = frameInterval;
    }

    /**
     * 현재 설정된 Animation Bitmap 개수
     * @return 현재 설정된 Animation Bitmap 개수
     */
    public int getFrameCount() {
        return (frames != null) ? frames.length : 0;
    }

    /**
     * Timer를 시작
     */
    public void startAnimation() {
        // With no frames, no timer starts, because FrameTask indexes frames on every run.
        if (frames != null && frames.length > 0) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            frameIndex = 0;

            timer = new Timer();
            // Delay 0 runs the first step at once. With 3 frames at 330 ms, contentBitmap shows
            // frame 1 at 0 ms, 2 at 330 ms, 0 at 660 ms, and so on.
            timer.schedule(new FrameTask(this), 0L, frameInterval);
        }
    }

    /**
     * Timer를 종료
     */
    public void stopAnimation() {
        // The Timer reference is kept. A later startAnimation cancels it again, and a second
        // cancel has no effect.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Animation Bitmap 중 하나를 그림
     * @param frameIndex index
     * @param canvas View Canvas
     * @param paint {@link Paint}
     * @param applyFill 사용되지 않음
     */
    public void drawFrame(int frameIndex, Canvas canvas, Paint paint, boolean applyFill) {
        // An out-of-range index or a null frame draws nothing.
        if (frames != null && (frameIndex >= 0 && frameIndex < frames.length)) {
            Bitmap animFrame = frames[frameIndex];
            if (animFrame != null) {
                this.paint.set(paint);
                this.paint.setAlpha(alpha);

                canvas.save();
                canvas.concat(matrix);

                // When clipBackground is set, clipRect scaled to 95% about the bounds centre is
                // cleared to transparent before the frame is drawn.
                if (((StickerSettings) item).clipBackground) {
                    canvas.save();
                    canvas.scale(0.95f, 0.95f, bounds.centerX(), bounds.centerY());
                    canvas.clipRect(clipRect);
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    canvas.restore();
                }

                this.paint.setAlpha(alpha * ((StickerSettings) item).alpha / 255);
                canvas.drawBitmap(animFrame, contentMatrix, this.paint);
                canvas.restore();
            }
        }
    }

    /**
     * {@inheritDoc} <br/>
     * Animation을 멈추고 {@link #frames} 도 null 처리
     */
    @Override
    public void release() {
        super.release();

        // The timer is cancelled before frames is cleared, since every FrameTask run reads frames.
        stopAnimation();

        frames = null;
    }

    /**
     * {@link #frames} 를 포함한 복제본을 생성
     * @return 복제된 {@link AnimatedSticker}
     */
    public AnimatedSticker copyAnimated() {
        // Matrices, paints and corner rects are new objects. item, bounds, clipRect, the bitmaps,
        // frames and layout are shared. The timer is not copied, so the copy is still until
        // startAnimation.
        AnimatedSticker child = new AnimatedSticker(itemType, 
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
                itemId,
                frames);

        return child;
    }
}
