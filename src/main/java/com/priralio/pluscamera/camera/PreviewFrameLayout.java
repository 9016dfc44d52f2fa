/*
 * Sizes a preview container to fit the space its parent offers while keeping a set long-to-short
 * side ratio. setAspectRatio stores the ratio and asks for a new layout only when it changes;
 * onMeasure then trims whichever side is too long and measures the children at that exact size.
 * The layout listener and each layout pass are handed to a LayoutChangeHelper, after
 * RelativeLayout has placed its children.
 */
package com.priralio.pluscamera.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View.MeasureSpec;
import android.widget.RelativeLayout;

import com.priralio.pluscamera.camera.ui.LayoutChangeHelper;
import com.priralio.pluscamera.camera.ui.LayoutChangeNotifier;

/**
 * A layout that keeps the preview at the aspect ratio of the picture or video, as large as fits.
 */
public class PreviewFrameLayout extends RelativeLayout implements LayoutChangeNotifier {
    private double mAspectRatio;
    private final LayoutChangeHelper mLayoutChangeHelper;

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // mAspectRatio starts at 0.0, so this default of 4:3 always differs and is stored through
        // the positivity check.
        setAspectRatio(4.0 / 3.0);
        mLayoutChangeHelper = new LayoutChangeHelper(this);
    }

    /**
     * The ratio of the long side to the short side, such as 16/9.
     */
    public void setAspectRatio(double ratio) {
        if (ratio <= 0.0) throw new IllegalArgumentException();
        if (mAspectRatio != ratio) {
            mAspectRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int previewWidth = MeasureSpec.getSize(widthSpec);
        int previewHeight = MeasureSpec.getSize(heightSpec);

        // A zero size on either side, as an unspecified spec may give, leaves both specs
        // untouched.
        if (previewWidth > 0 && previewHeight > 0) {
            boolean widthLonger = previewWidth > previewHeight;
            int longSide = widthLonger ? previewWidth : previewHeight;
            int shortSide = widthLonger ? previewHeight : previewWidth;
            // The ratio applies to whichever side is longer, so portrait and landscape are handled
            // alike; for 1080x1920 at 4/3, the long side 1920 exceeds 1080*4/3=1440 and is cut to
            // 1440, giving 1080x1440.
            if (longSide > shortSide * mAspectRatio) {
                longSide = (int) (shortSide * mAspectRatio);
            } else {
                shortSide = (int) (longSide / mAspectRatio);
            }
            previewWidth = widthLonger ? longSide : shortSide;
            previewHeight = widthLonger ? shortSide : longSide;
            widthSpec = MeasureSpec.makeMeasureSpec(previewWidth, MeasureSpec.EXACTLY);
            heightSpec = MeasureSpec.makeMeasureSpec(previewHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public void setOnLayoutChangeListener(LayoutChangeNotifier.Listener listener) {
        mLayoutChangeHelper.setOnLayoutChangeListener(listener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mLayoutChangeHelper.onLayout(changed, l, t, r, b);
    }
}
