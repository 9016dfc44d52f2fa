package com.priralio.pluscamera.ui.settings.eventlist;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.priralio.pluscamera.util.DisplayUtils;

/**
 * Banner images have different width and height. If load banner images to the screen,
 * we need to change size of the ImageView according to the screen size.
 *
 * Height size of ImageView is changed by bitmap ratio.
 * Width size of the ImageView remain unchanged.
 */
public class BannerImageView extends ImageView {


    private int portraitHeight = -1;
    private int landscapeHeight = -1;

    public BannerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm != null) {
            resizeToBitmap(bm.getWidth(), bm.getHeight());
            super.setImageBitmap(bm);
        }
    }

    private void resizeToBitmap(int width, int height) {

        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        int screenHeight = DisplayUtils.getScreenHeight(getContext());
        int orientation = Resources.getSystem().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitHeight = (int)(((float)screenWidth/(float)width)*(float)height);
            getLayoutParams().height = portraitHeight;
            landscapeHeight = (int)(((float)screenHeight/(float)width)*(float)height);
        }
        else {
            landscapeHeight = (int)(((float)screenWidth/(float)width)*(float)height);
            getLayoutParams().height = landscapeHeight;
            portraitHeight = (int)(((float)screenHeight/(float)width)*(float)height);
        }
    }

    protected int getImageViewHeight() {
        int orientation = Resources.getSystem().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return portraitHeight;
        }
        else {
            return landscapeHeight;
        }
    }
}
