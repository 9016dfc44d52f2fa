package com.priralio.pluscamera.camera.photo;

import android.graphics.Matrix;

import com.priralio.pluscamera.R;

class PhotoModule$5
implements Runnable {
    final PhotoModule this$0;

    PhotoModule$5(PhotoModule photoModule) {
        this.this$0 = photoModule;
    }

    @Override
    public void run() {
        Matrix matrix = new Matrix();
        // Compares the preview size, with width and height swapped, against the view and shrinks
        // the larger axis. Preview 1280x720 on a 1080x1920 view gives 0.667 for both, so no
        // transform.
        float f = (float)this.this$0.mPreviewSize.height / (float)this.this$0.mPreviewTexWidth;
        float f2 = (float)this.this$0.mPreviewSize.width / (float)this.this$0.mPreviewTexHeight;
        this.this$0.mPreviewRect.set(0, 0, this.this$0.mPreviewTexWidth, this.this$0.mPreviewTexHeight);
        if (f2 > f) {
            // The width is scaled by f/f2 and centered horizontally. mPreviewRect follows the
            // visible area.
            f = f / f2;
            f2 = (float)this.this$0.mPreviewTexWidth * (1.0f - f) / 2.0f;
            matrix.setScale(f, 1.0f);
            matrix.postTranslate(f2, 0.0f);
            this.this$0.mPreviewRect.right = (int)((float)this.this$0.mPreviewRect.right * f);
            this.this$0.mPreviewRect.left = (int)f2;
            this.this$0.mPreviewRect.right += this.this$0.mPreviewRect.left;
        } else if (f2 < f) {
            f = f2 / f;
            // The height is scaled, with the bottom edge placed switcher_size above the view's
            // bottom.
            f2 = (float)this.this$0.mPreviewTexHeight * (1.0f - f) - this.this$0.mActivity.getResources().getDimension(R.dimen.switcher_size);
            matrix.setScale(1.0f, f);
            matrix.postTranslate(0.0f, f2);
            this.this$0.mPreviewRect.bottom = (int)((float)this.this$0.mPreviewRect.bottom * f);
            this.this$0.mPreviewRect.top = (int)f2;
            this.this$0.mPreviewRect.bottom += this.this$0.mPreviewRect.top;
        }
        this.this$0.mTextView.setTransform(matrix);
    }
}
