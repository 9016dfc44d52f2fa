/*
 * ImageView that always draws through its own matrix, recomputed on each size change to scale the
 * drawable uniformly and centre it. Portrait drawables (width below height) are scaled to the
 * view's width and others to its height, so the image may overflow on the other side.
 */
package com.priralio.pluscamera.ui.gallery2.detail;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HoverView extends ImageView {

    private float[] matrixValues = new float[9];
    private Matrix matrix = new Matrix();

    public HoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public HoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HoverView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        // Seeds the value array with the identity matrix, so later only the scale and translation
        // slots need writing.
        matrix.getValues(matrixValues);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setImageFitOnView(w, h);
    }

    /**
     * For a 200x100 view and a 50x100 drawable, the scale is 200/50 = 4, the scaled image is
     * 200x400, and the translation (0, -150) centres it vertically. Without a drawable, the matrix
     * is left unchanged.
     */
    private void setImageFitOnView(int w, int h) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            int iW = drawable.getIntrinsicWidth();
            int iH = drawable.getIntrinsicHeight();
            float rW, rH;

            if (iW < iH) {
                rW = rH = (float) w / iW;
            } else {
                rW = rH = (float) h / iH;
            }

            iW = Math.round(iW * rW);
            iH = Math.round(iH * rH);
            matrixValues[Matrix.MTRANS_X] = w / 2f - iW / 2f;
            matrixValues[Matrix.MTRANS_Y] = h / 2f - iH / 2f;
            matrixValues[Matrix.MSCALE_X] = rW;
            matrixValues[Matrix.MSCALE_Y] = rH;
            matrix.setValues(matrixValues);
            setImageMatrix(matrix);
        }
    }
}
