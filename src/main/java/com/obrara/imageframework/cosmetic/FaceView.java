/*
 * Shows a bitmap scaled to fit the view and marks face features on it. setBitmap or setFaceInfo
 * request layout; onMeasure then sizes the view to the bitmap's aspect ratio, and onLayout builds
 * the bitmap-to-view matrix and converts the first face's feature rectangles from detection
 * coordinates into view coordinates. The get...Bitmap methods render the current content off
 * screen and crop one feature rectangle into its own bitmap. That bitmap is kept in a field and
 * drawn back over the image by drawContent, so edits made to it in place show on the next draw.
 * reset recycles those crops and sets up the outline paints.
 */
package com.obrara.imageframework.cosmetic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Face painter component. Displays bitmap to the view with face painting
 */
public class FaceView extends View
{
    /**
     * The image drawn under every feature crop; setBitmap, setResultBitmap and
     * setBitmapWithoutLayout replace it.
     */
    private Bitmap sourceBitmap;
    /**
     * Full-view render target shared by all crop methods; created once, at the view's size on the
     * first crop call, and reused after that.
     */
    private Bitmap offscreenBitmap;
    private Canvas offscreenCanvas;


    /**
     * Feature crops in view pixels. While one is non-null, drawContent draws it back at the
     * top-left of its rectangle; reset recycles and clears them.
     */
    private Bitmap leftEyeBitmap;
    private Bitmap rightEyeBitmap;
    private Bitmap noseBitmap;
    private Bitmap faceBitmap;
    private Bitmap mouthBitmap;

    private Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean showRects = false;

    /**
     * Holds at most one entry, since setFaceInfo clears it before adding, and only index 0 is
     * read.
     */
    private ArrayList<FaceInfo> faces = new ArrayList<FaceInfo>();

    /**
     * Feature rectangles in view coordinates once onLayout has run; every layout pass recomputes
     * them from the first FaceInfo.
     */
    private RectF leftEyeRect = new RectF();
    private RectF rightEyeRect = new RectF();
    private RectF noseRect = new RectF();
    private RectF faceRect = new RectF();
    private RectF mouthRect = new RectF();

    /**
     * Maps bitmap pixels into the view and is filled in onLayout; drawing the bitmap, getBound and
     * mapRects all use it.
     */
    private Matrix imageMatrix = new Matrix();
    private RectF imageRect = new RectF();
    private RectF viewRect = new RectF();

    private RectF leftEarRect = new RectF();
    private RectF rightEarRect = new RectF();
    /**
     * These two are public, so outside code can change them directly; the next layout pass
     * overwrites them.
     */
    public RectF foreheadRect = new RectF();
    public RectF chinRect = new RectF();
    
    private Paint faceRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint eyeRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mouthRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint yellowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint earRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FaceView(Context context)
    {
        super(context);
    }

    public FaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FaceView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        drawContent(canvas, showRects);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Without a bitmap the parent's sizes pass through unchanged.
        if (sourceBitmap != null)
        {
            float bitmapWidth = sourceBitmap.getWidth();
            float bitmapHeight = sourceBitmap.getHeight();
            float ratio = bitmapWidth / bitmapHeight;

            // keep the bitmap's aspect ratio inside the available space
            if (width < (int) (height * ratio))
            {
                // Example: space 1080x1920 and a 4000x3000 bitmap give ratio 1.333; 1920*1.333 =
                // 2560 is wider than 1080, so width stays 1080 and height becomes 1080*0.75 = 810.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                height = (int) (width * (1 / ratio));
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
            else
            {
                // Here height is the limit: space 1080x600 with the same bitmap gives 600*1.333 =
                // 800, so the view becomes 800x600. Both branches make both specs EXACTLY.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height * ratio), MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        if (isInEditMode() || sourceBitmap == null)
        {
            return;
        }

        imageRect.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        viewRect.set(0, 0, right - left, bottom - top);
        imageMatrix.reset();
        // ScaleToFit.CENTER scales uniformly and centres, so with the aspect-matched size from
        // onMeasure the image normally fills the view; at other sizes it is letterboxed.
        imageMatrix.setRectToRect(imageRect, viewRect, Matrix.ScaleToFit.CENTER);

        // With no face, or a null one, the matrix is still updated but the feature rectangles keep
        // their previous values.
        if (faces.size() == 0)
            return;
        if (faces.get(0) == null)
            return;

        // Copying fresh values from the FaceInfo on each pass keeps repeated layouts from scaling
        // or mapping the same rectangle twice.
        faceRect.set(faces.get(0).faceRect);
        mouthRect.set(faces.get(0).mouthRect);
        noseRect.set(faces.get(0).noseRect);
        leftEyeRect.set(faces.get(0).leftEyeRect);
        rightEyeRect.set(faces.get(0).rightEyeRect);
        leftEarRect.set(faces.get(0).leftEarRect);
        rightEarRect.set(faces.get(0).rightEarRect);

        foreheadRect.set(faces.get(0).foreheadRect);
        chinRect.set(faces.get(0).chinRect);

        // rects are relative to the detection image width; scale them to the bitmap
        scaleRect(sourceBitmap.getWidth() / faces.get(0).imageWidth, faceRect);
        // Example: a bitmap 1000 wide with imageWidth 500 gives scale 2, so a left edge at 100
        // becomes 200 before the matrix maps it into the view.
        scaleRect(sourceBitmap.getWidth() / faces.get(0).imageWidth, noseRect);
        scaleRect(sourceBitmap.getWidth() / faces.get(0).imageWidth, mouthRect);
        scaleRect(sourceBitmap.getWidth() / faces.get(0).imageWidth, leftEyeRect);
        scaleRect(sourceBitmap.getWidth() / faces.get(0).imageWidth, rightEyeRect);
        scaleRect(sourceBitmap.getWidth() / faces.get(0).imageWidth, leftEarRect);
        scaleRect(sourceBitmap.getWidth() / faces.get(0).imageWidth, rightEarRect);

        scaleRect(sourceBitmap.getWidth() / faces.get(0).imageWidth, foreheadRect);
        scaleRect(sourceBitmap.getWidth() / faces.get(0).imageWidth, chinRect);

        // This must come after scaling, because the matrix expects bitmap pixels, not detection
        // coordinates.
        mapRects();

        // Redraws so the image and outlines use the new positions.
        invalidate();
    }

    /**
     * Frees components
     */
    public void reset()
    {
        // Each recycled crop is set to null, so drawContent skips it.
        if (noseBitmap != null)
        {
            noseBitmap.recycle();
            noseBitmap = null;
        }
        if (faceBitmap != null)
        {
            faceBitmap.recycle();
            faceBitmap = null;
        }
        if (leftEyeBitmap != null)
        {
            leftEyeBitmap.recycle();
            leftEyeBitmap = null;
        }
        if (rightEyeBitmap != null)
        {
            rightEyeBitmap.recycle();
            rightEyeBitmap = null;
        }
        if (mouthBitmap != null)
        {
            mouthBitmap.recycle();
            mouthBitmap = null;
        }
        // drawRects uses these stroke paints; until reset has run they keep Paint defaults, which
        // is fill style in black.
        faceRectPaint.setStyle(Paint.Style.STROKE);
        faceRectPaint.setColor(Color.RED);
        eyeRectPaint.setStyle(Paint.Style.STROKE);
        eyeRectPaint.setColor(Color.BLUE);
        mouthRectPaint.setStyle(Paint.Style.STROKE);
        mouthRectPaint.setColor(Color.GREEN);
        yellowPaint.setStyle(Paint.Style.STROKE);
        yellowPaint.setColor(Color.YELLOW);
        earRectPaint.setStyle(Paint.Style.STROKE);
        earRectPaint.setColor(Color.GRAY);
    }

    /**
     * Draws content
     * 
     * @param canvas Destination canvas
     * @param withRect Whether to draw the feature rectangles
     */
    public void drawContent(Canvas canvas, boolean withRect)
    {
        // Order matters: the image first, then the face crop, then the smaller features on top of
        // it. Crops are drawn unscaled, since each was cut at its rectangle's size.
        if (sourceBitmap != null)
            canvas.drawBitmap(sourceBitmap, imageMatrix, bitmapPaint);
        if (faceBitmap != null)
            canvas.drawBitmap(faceBitmap, faceRect.left, faceRect.top, null);
        if (noseBitmap != null)
            canvas.drawBitmap(noseBitmap, noseRect.left, noseRect.top, null);
        if (mouthBitmap != null)
            canvas.drawBitmap(mouthBitmap, mouthRect.left, mouthRect.top, null);
        if (leftEyeBitmap != null)
            canvas.drawBitmap(leftEyeBitmap, leftEyeRect.left, leftEyeRect.top, null);
        if (rightEyeBitmap != null)
            canvas.drawBitmap(rightEyeBitmap, rightEyeRect.left, rightEyeRect.top, null);
        if (withRect)
            drawRects(canvas);
    }

    private void drawRects(Canvas canvas)
    {
        // Forehead and chin share the red face paint; the nose rectangle is not outlined.
        canvas.drawRect(faceRect, faceRectPaint);
        canvas.drawRect(leftEyeRect, eyeRectPaint);
        canvas.drawRect(rightEyeRect, eyeRectPaint);
        canvas.drawRect(mouthRect, mouthRectPaint);

        canvas.drawRect(leftEarRect, earRectPaint);
        canvas.drawRect(rightEarRect, earRectPaint);

        canvas.drawRect(foreheadRect, faceRectPaint);
        canvas.drawRect(chinRect, faceRectPaint);
    }

    /**
     * Sets bitmap to render
     * 
     * @param bitmap to draw
     */
    public void setBitmap(Bitmap bitmap)
    {
        // Each call also sets up the outline and highlight paints.
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.RED);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setColor(Color.RED);
        sourceBitmap = bitmap;
        // requestLayout leads to onMeasure and onLayout, which rebuild the matrix and the feature
        // rectangles for the new bitmap.
        requestLayout();
    }

    /**
     * Sets bitmap to render without requesting layout
     * 
     * @param bitmap to draw
     */
    public void setSourceBitmap(Bitmap bitmap)
    {
        // Delegates to setBitmap, so this also sets the paints and calls requestLayout.
        setBitmap(bitmap);
    }

    /**
     * Replaces the drawn image with an effect result of the same size, keeping the layout.
     */
    public void setResultBitmap(Bitmap bitmap)
    {
        // No layout runs here: the matrix and rectangles from the last pass stay, and they line up
        // only when the new bitmap has the old one's size.
        sourceBitmap = bitmap;
        invalidate();
    }

    /** Where the image is drawn, in view coordinates. */
    public RectF getBound()
    {
        // Copying first keeps imageRect in bitmap coordinates. Example: a 4000x3000 bitmap in a
        // 1080x1920 view scales by 0.27 and is centred, giving (0, 555, 1080, 1365).
        RectF bound = new RectF(imageRect);
        imageMatrix.mapRect(bound);
        return bound;
    }

    public void setBitmapWithoutLayout(Bitmap bitmap)
    {
        // Neither layout nor redraw is requested; the bitmap appears on the next draw triggered
        // elsewhere, still placed by the old matrix.
        sourceBitmap = bitmap;
    }

    /**
     * Sets face info, for rendering
     * 
     * @param faceinfo Detected face
     */
    public void setFaceInfo(FaceInfo faceinfo)
    {
        // Only one face is kept; a null faceinfo is stored as well and makes onLayout skip the
        // rectangles.
        this.faces.clear();
        this.faces.add(faceinfo);
        requestLayout();
    }


    private void scaleRect(float scale, RectF rc)
    {
        // Scales about the origin in place, so it suits rectangles whose origin is the image's
        // top-left corner.
        rc.left *= scale;
        rc.top *= scale;
        rc.right *= scale;
        rc.bottom *= scale;
    }

    private void mapRects()
    {
        // mapRect rewrites each rectangle in place with the bounds of its mapped corners; a
        // scale-and-translate matrix keeps them axis-aligned.
        imageMatrix.mapRect(faceRect);
        imageMatrix.mapRect(leftEyeRect);
        imageMatrix.mapRect(rightEyeRect);
        imageMatrix.mapRect(mouthRect);
        imageMatrix.mapRect(noseRect);

        imageMatrix.mapRect(leftEarRect);
        imageMatrix.mapRect(rightEarRect);

        imageMatrix.mapRect(foreheadRect);
        imageMatrix.mapRect(chinRect);
    }

    /**
     * Crops left eye and returns cropped picture
     * 
     * @return left eye bitmap
     */
    public Bitmap getLeftEyeBitmap()
    {
        // Lazy setup needs a laid-out view, because createBitmap rejects a zero width or height.
        if (offscreenCanvas == null)
        {
            offscreenBitmap =
                    Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
            offscreenCanvas = new Canvas(offscreenBitmap);
        }

        // An empty or inverted rectangle, for example before any face was laid out, yields null.
        if (leftEyeRect.width() <= 0 || leftEyeRect.height() <= 0)
            return null;

        // The clip limits the redraw to the eye area, and pixels outside it on the offscreen
        // bitmap stay from earlier calls. drawContent includes the current crops, so a previously
        // edited eye bitmap becomes part of the new crop.
        offscreenCanvas.save();
        offscreenCanvas.clipRect(leftEyeRect);
        drawContent(offscreenCanvas, showRects);
        offscreenCanvas.restore();

        // Example: rectangle (120.7, 300.2, 260.9, 360.8) gives a 140x60 bitmap, and toRect yields
        // (120, 300, 260, 360), also 140x60, so pixels copy one to one. When truncation makes the
        // sizes differ by one, drawBitmap stretches slightly.
        leftEyeBitmap =
                Bitmap.createBitmap((int) leftEyeRect.width(), (int) leftEyeRect.height(), Bitmap.Config.ARGB_8888);
        Canvas leftEyeCanvas = new Canvas(leftEyeBitmap);
        leftEyeCanvas.drawBitmap(offscreenBitmap, toRect(leftEyeRect),
                new Rect(0, 0, leftEyeBitmap.getWidth(), leftEyeBitmap.getHeight()), null);
        // The field keeps the returned bitmap, so changes made to it in place appear over the
        // image after the next invalidate.
        return leftEyeBitmap;
    }

    public RectF getLeftEyeRect()
    {
        // Returns the live rectangle, not a copy; changing it moves what is drawn and cropped
        // until the next layout.
        return leftEyeRect;
    }

    /**
     * Crops right eye and returns cropped picture
     * 
     * @return right eye bitmap
     */
    public Bitmap getRightEyeBitmap()
    {
        // Same steps as getLeftEyeBitmap, for the right eye rectangle.
        if (offscreenCanvas == null)
        {
            offscreenBitmap =
                    Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
            offscreenCanvas = new Canvas(offscreenBitmap);
        }

        if (rightEyeRect.width() <= 0 || rightEyeRect.height() <= 0)
            return null;

        offscreenCanvas.save();
        offscreenCanvas.clipRect(rightEyeRect);
        drawContent(offscreenCanvas, showRects);
        offscreenCanvas.restore();

        rightEyeBitmap =
                Bitmap.createBitmap((int) rightEyeRect.width(), (int) rightEyeRect.height(), Bitmap.Config.ARGB_8888);
        Canvas rightEyeCanvas = new Canvas(rightEyeBitmap);
        rightEyeCanvas.drawBitmap(offscreenBitmap, toRect(rightEyeRect),
                new Rect(0, 0, rightEyeBitmap.getWidth(), rightEyeBitmap.getHeight()), null);
        return rightEyeBitmap;
    }

    public RectF getRightEyeRect()
    {
        return rightEyeRect;
    }

    /**
     * Crops nose and returns cropped picture
     * 
     * @return nose bitmap
     */
    public Bitmap getNoseBitmap()
    {
        // Same steps as getLeftEyeBitmap, using the nose rectangle.
        if (offscreenCanvas == null)
        {
            offscreenBitmap =
                    Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
            offscreenCanvas = new Canvas(offscreenBitmap);
        }

        if (noseRect.width() <= 0 || noseRect.height() <= 0)
            return null;

        offscreenCanvas.save();
        offscreenCanvas.clipRect(noseRect);
        drawContent(offscreenCanvas, showRects);
        offscreenCanvas.restore();

        noseBitmap =
                Bitmap.createBitmap((int) noseRect.width(), (int) noseRect.height(), Bitmap.Config.ARGB_8888);
        Canvas noseCanvas = new Canvas(noseBitmap);
        noseCanvas.drawBitmap(offscreenBitmap, toRect(noseRect),
                new Rect(0, 0, noseBitmap.getWidth(), noseBitmap.getHeight()), null);
        return noseBitmap;
    }

    public RectF getNoseRect()
    {
        return noseRect;
    }

    /**
     * Crops face(including eye, ear, nose, mouth) and returns cropped picture
     * 
     * @return face bitmap
     */
    public Bitmap getFaceBitmap()
    {
        if (offscreenCanvas == null)
        {
            offscreenBitmap =
                    Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
            offscreenCanvas = new Canvas(offscreenBitmap);
        }

        // The face rectangle covers the other features, so its crop also holds any eye, nose or
        // mouth crops drawn over it.
        if (faceRect.width() <= 0 || faceRect.height() <= 0)
            return null;

        offscreenCanvas.save();
        offscreenCanvas.clipRect(faceRect);
        drawContent(offscreenCanvas, showRects);
        offscreenCanvas.restore();

        faceBitmap =
                Bitmap.createBitmap((int) faceRect.width(), (int) faceRect.height(), Bitmap.Config.ARGB_8888);
        Canvas faceCanvas = new Canvas(faceBitmap);
        faceCanvas.drawBitmap(offscreenBitmap, toRect(faceRect),
                new Rect(0, 0, faceBitmap.getWidth(), faceBitmap.getHeight()), null);
        return faceBitmap;
    }

    /** Face region for the vertical centre shift; filtered in place and drawn back like the face bitmap. */
    public Bitmap getCenterShiftBitmap()
    {
        // Returns the same face crop as getFaceBitmap, and sets faceBitmap.
        return getFaceBitmap();
    }

    /**
     * The chin below the mouth for the directional shift, pulled from above as Slim face's first step pulls the same
     * box, so neither the eyes nor the mouth lie in it; filtered in place and drawn back like the mouth bitmap.
     */
    public Bitmap getDirectionalShiftBitmap()
    {
        // Returns the mouth crop and sets mouthBitmap, exactly as getMouthBitmap does.
        return getMouthBitmap();
    }

    public RectF getFaceRect()
    {
        return faceRect;
    }

    /**
     * Crops mouth and returns cropped picture
     * 
     * @return mouth bitmap
     */
    public Bitmap getMouthBitmap()
    {
        // Same steps as getLeftEyeBitmap, with the mouth rectangle.
        if (offscreenCanvas == null)
        {
            offscreenBitmap =
                    Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
            offscreenCanvas = new Canvas(offscreenBitmap);
        }

        if (mouthRect.width() <= 0 || mouthRect.height() <= 0)
            return null;

        offscreenCanvas.save();
        offscreenCanvas.clipRect(mouthRect);
        drawContent(offscreenCanvas, showRects);
        offscreenCanvas.restore();

        mouthBitmap =
                Bitmap.createBitmap((int) mouthRect.width(), (int) mouthRect.height(), Bitmap.Config.ARGB_8888);
        Canvas mouthCanvas = new Canvas(mouthBitmap);
        mouthCanvas.drawBitmap(offscreenBitmap, toRect(mouthRect),
                new Rect(0, 0, mouthBitmap.getWidth(), mouthBitmap.getHeight()), null);
        return mouthBitmap;
    }

    public RectF getMouthRect()
    {
        return mouthRect;
    }

    public RectF getForeheadRect()
    {
        // Forehead and chin have no crop method; only drawRects outlines them.
        return foreheadRect;
    }

    public RectF getChinRect()
    {
        return chinRect;
    }

    private Rect toRect(RectF rc)
    {
        // Truncates each edge toward zero, so the source area can be up to one pixel off the float
        // rectangle.
        return new Rect((int) rc.left, (int) rc.top, (int) rc.right, (int) rc.bottom);
    }

}
