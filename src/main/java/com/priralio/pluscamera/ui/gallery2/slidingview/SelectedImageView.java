/*
 * Image view that positions its drawable with an explicit matrix. It scales the image so its
 * shorter side fills the matching view side, then centres it. The fit is recomputed when a
 * non-null bitmap is set through either setter and whenever the view size changes. It also carries
 * a LoadState value that callers set and read; this class never changes it itself.
 */
package com.priralio.pluscamera.ui.gallery2.slidingview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.priralio.pluscamera.ui.gallery2.widget.BaseImageView;

public class SelectedImageView extends BaseImageView {

    /**
     * Starts as DONE and changes only through setState.
     */
    private LoadState state = LoadState.DONE;
    private Matrix matrix = new Matrix();
    /**
     * A reused buffer of nine values. init fills it from the identity matrix, so only the scale
     * and translate entries are overwritten later and skew and perspective stay at identity.
     */
    private float[] matrixValues = new float[9];

    /**
     * Constructor
     * @param context the application environment
     */
    public SelectedImageView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The constructor used when creating the view from xml
     * @param context the application environment
     * @param attrs the attribute set
     */
    public SelectedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The constructor for specifying the default style
     * @param context the application environment
     * @param attrs the attribute set
     * @param defStyle the id of the basic style
     */
    public SelectedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The MATRIX scale type is required for setImageMatrix to take effect.
        this.setScaleType(ImageView.ScaleType.MATRIX);
        matrix.getValues(matrixValues);
    }

    public void setState(LoadState state) {
        this.state = state;
    }

    public LoadState getState() {
        return state;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);

        if (bm != null) {
            // Before layout, the width and height may be 0. onSizeChanged refits once the real
            // size is known.
            setImageFitOnView(getWidth(), getHeight());
        }
    }

    @Override
    public void applyBitmap(Bitmap bm) {
        super.applyBitmap(bm);

        if (bm != null) {
            setImageFitOnView(getWidth(), getHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits on every resize. This does nothing while there is no drawable.
        setImageFitOnView(w, h);
    }

    private void setImageFitOnView(int viewWidth, int viewHeight) {
        Drawable image = getDrawable();
        if (null == image) {
            return;
        }

        float scale = 0.f;
        float offsetX = 0.f;
        float offsetY = 0.f;
        int widthSize = image.getIntrinsicWidth();
        int heightSize = image.getIntrinsicHeight();

        // Portrait images scale by width and all others by height. For example, 1000x2000 in a
        // 500x800 view gives scale 0.5, so the image becomes 500x1000. A 2000x1000 image in the
        // same view gives 800/1000 = 0.8, so it becomes 1600x800.
        if (widthSize < heightSize) {
            scale = (float)viewWidth/(float)widthSize;
            matrixValues[Matrix.MSCALE_X] = scale;
            matrixValues[Matrix.MSCALE_Y] = scale;
        } else {
            scale = (float)viewHeight/(float)heightSize;
            matrixValues[Matrix.MSCALE_X] = scale;
            matrixValues[Matrix.MSCALE_Y] = scale;
        }

        widthSize = Math.round(widthSize * matrixValues[Matrix.MSCALE_X]);
        heightSize = Math.round(heightSize * matrixValues[Matrix.MSCALE_Y]);
        // Centring can produce negative offsets when the scaled image is larger than the view. For
        // 500x1000 in a 500x800 view, offsetY = 400 - 500 = -100, which trims 100 px at the top
        // and bottom.
        offsetX = (viewWidth/2.0f)-(widthSize/2.0f);
        offsetY = (viewHeight/2.0f)-(heightSize/2.0f);
        matrixValues[Matrix.MTRANS_X] = offsetX;
        matrixValues[Matrix.MTRANS_Y] = offsetY;

        // Values are written back into the member matrix and applied. The same Matrix object is
        // passed to setImageMatrix on every call.
        matrix.setValues(matrixValues);

        this.setImageMatrix(matrix);
    }

    public enum LoadState {
        DONE,
        QUEUE,
        LOAD
    }
}
