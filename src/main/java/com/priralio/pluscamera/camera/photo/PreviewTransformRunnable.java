/*
 * Scales the preview TextureView so the camera preview keeps its aspect ratio, and records in
 * mPreviewRect the area the preview covers.
 */
package com.priralio.pluscamera.camera.photo;

import android.graphics.Matrix;

import com.priralio.pluscamera.R;

class PreviewTransformRunnable
implements Runnable {
    final PhotoModule photoModule;

    PreviewTransformRunnable(PhotoModule photoModule) {
        this.photoModule = photoModule;
    }

    @Override
    public void run() {
        Matrix matrix = new Matrix();
        // Dimensions are crossed: preview height is compared with texture width, and preview width
        // with texture height.
        float f = (float)this.photoModule.mPreviewSize.height / (float)this.photoModule.mPreviewTexWidth;
        float f2 = (float)this.photoModule.mPreviewSize.width / (float)this.photoModule.mPreviewTexHeight;
        this.photoModule.mPreviewRect.set(0, 0, this.photoModule.mPreviewTexWidth, this.photoModule.mPreviewTexHeight);
        // Equal ratios leave the identity matrix and the full texture rect.
        if (f2 > f) {
            f = f / f2;
            // The preview is centred horizontally, offset by half of the unused width.
            f2 = (float)this.photoModule.mPreviewTexWidth * (1.0f - f) / 2.0f;
            matrix.setScale(f, 1.0f);
            matrix.postTranslate(f2, 0.0f);
            this.photoModule.mPreviewRect.right = (int)((float)this.photoModule.mPreviewRect.right * f);
            this.photoModule.mPreviewRect.left = (int)f2;
            // The scaled width is shifted by the offset, so right equals left plus the scaled
            // width.
            this.photoModule.mPreviewRect.right += this.photoModule.mPreviewRect.left;
        } else if (f2 < f) {
            // Example: a 1440x1080 preview on a 1080x1920 texture gives f = 1.0 and f2 = 0.75, so
            // the height is scaled to 0.75.
            f = f2 / f;
            // The offset of 480 px (1920 × 0.25) would push the preview to the bottom edge.
            // Subtracting switcher_size raises it by that height.
            f2 = (float)this.photoModule.mPreviewTexHeight * (1.0f - f) - this.photoModule.mActivity.getResources().getDimension(R.dimen.switcher_size);
            matrix.setScale(1.0f, f);
            matrix.postTranslate(0.0f, f2);
            this.photoModule.mPreviewRect.bottom = (int)((float)this.photoModule.mPreviewRect.bottom * f);
            this.photoModule.mPreviewRect.top = (int)f2;
            this.photoModule.mPreviewRect.bottom += this.photoModule.mPreviewRect.top;
        }
        this.photoModule.mTextView.setTransform(matrix);
    }
}
