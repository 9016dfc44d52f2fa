/*
 * Image view for items in the selected list that scales its bitmap to fill the view and centres it
 * through an image matrix. The fit is recomputed whenever a bitmap is set or the view's size
 * changes. The load state is only stored and returned here.
 */
package com.priralio.pluscamera.story.gallery.slidingview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.priralio.pluscamera.story.gallery.widget.BitmapImageView;

public class SelectedImageView extends BitmapImageView
{

    public enum ImageLoadState
    {
        DONE, QUEUE, LOAD
    }

    /**
     * New views start as DONE until a caller changes the state.
     */
    private ImageLoadState state = ImageLoadState.DONE;
    private Matrix matrix = new Matrix();
    private float[] matrixValues = new float[9];

    public SelectedImageView(Context context)
    {
        super(context);
        init(context);
    }

    public SelectedImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public SelectedImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        // MATRIX scale type is needed so the matrix built in setImageFitOnView is actually used
        // when drawing.
        setScaleType(ImageView.ScaleType.MATRIX);
        // Starts from the identity matrix's values, so the skew entries stay 0 when only scale and
        // translation are overwritten later.
        matrix.getValues(matrixValues);
    }

    public void setState(ImageLoadState state)
    {
        this.state = state;
    }

    public ImageLoadState getState()
    {
        return this.state;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap)
    {
        super.setImageBitmap(bitmap);
        // Null bitmaps skip the refit; the previous matrix stays in place.
        if(bitmap != null)
            setImageFitOnView(getWidth(), getHeight());      
    }
    
    @Override
    public void setImageBitmapInternal(Bitmap bitmap)
    {
        super.setImageBitmapInternal(bitmap);
        if(bitmap != null)
        setImageFitOnView(getWidth(), getHeight());        
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size needs a new fit, because scale and offsets depend on the view's width and
        // height.
        setImageFitOnView(w, h);
    }

    private void setImageFitOnView(int w, int h)
    {
        Drawable drawable = getDrawable();
        // Without a drawable there is nothing to fit.
        if (drawable != null)
        {
            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();

            // Portrait images scale to the view's width and other images to its height, so the
            // image fills the view and the overflow is cropped. For example, a 300x400 image in a
            // 200x200 view scales by 0.667 to 200x267.
            if (drawableWidth < drawableHeight)
                matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] = (float) w / drawableWidth;
            else
                matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] = (float) h / drawableHeight;

            // Rounded scaled size used for centring, e.g. 400 * 0.667 rounds to 267.
            int scaledWidth = Math.round(drawableWidth * matrixValues[Matrix.MSCALE_X]);
            int scaledHeight = Math.round(drawableHeight * matrixValues[Matrix.MSCALE_Y]);

            // Centres the scaled image, e.g. in a 200 px high view, 100 - 267/2 = -33.5 shifts the
            // image up so equal parts are cut at top and bottom.
            matrixValues[Matrix.MTRANS_X] = (float) w / 2 - (float) scaledWidth / 2;
            matrixValues[Matrix.MTRANS_Y] = (float) h / 2 - (float) scaledHeight / 2;
            matrix.setValues(matrixValues);
            setImageMatrix(matrix);
        }
    }

}
