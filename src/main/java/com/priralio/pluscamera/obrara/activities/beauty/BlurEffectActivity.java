/*
 * Blur editor: it installs a RemoveNoiseImageView with brush type 1 and a BlurProcessCallback. In
 * auto mode it maps the face view's forehead, chin and nose rectangles into bitmap pixels, clamped
 * to the bitmap's bounds. It then crops the forehead region and sends either a median or a
 * Gaussian blur request, depending on the crop's width. A loading view is shown first and is
 * removed here only when there is nothing to crop.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obrara.imageframework.cosmetic.CosmeticProcessor;
import com.obrara.imageframework.cosmetic.RemoveNoiseImageView;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.storage.BitmapCache;

public class BlurEffectActivity extends BeautyEffectBaseActivity {

    /**
     * filteredBitmap holds the latest forehead crop sent for filtering.
     */
    Bitmap filteredBitmap, tempBitmap;

    /**
     * Counts applyEffect calls that reach the crop step.
     */
    int applyCount = 0;

    /**
     * Reused on each applyEffect call; after clamping they hold rectangles in bitmap pixels.
     */
    RectF forehead = new RectF(), chin = new RectF(), nose = new RectF();

    @Override
    protected void onResume() {
        super.onResume();
        // The processor keeps this screen's callback only while it is in front; onPause clears it.
        CosmeticProcessor.getInstance(getApplicationContext()).setProcessListener(effectListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CosmeticProcessor.getInstance(getApplicationContext()).setProcessListener(null);
    }

    @Override
    protected void clearKeepScreenOn() {

    	setContentView(R.layout.obrara_activity_blur_effect);
    	
        activityBackground = (ViewGroup) findViewById(R.id.bg_activity);
		setBackgroundImage(activityBackground);

        // The cast needs crop_image_view in this layout to be a RemoveNoiseImageView, or setup
        // fails with a ClassCastException.
        beautyImageView = (RemoveNoiseImageView) findViewById(R.id.crop_image_view);
        beautyImageView.setBrushType(1);
        beautyImageView.setSourceBitmap(BitmapCache.getInstance().getBitmap());
        beautyImageView.setOnTouchListener(new BlurTouchListener(this));
        beautyImageView.setScalable(true);

        effectListener = new BlurProcessCallback(this);

        // Runs last because the base binds views from this layout and reads beautyImageView.
        super.clearKeepScreenOn();
    }

    @Override
	public void onCompleteButtonClicked(View target) {
              Toast.makeText(getApplicationContext(), R.string.obrara_toast_message_beauty_blur, Toast.LENGTH_SHORT).show();
		super.onCompleteButtonClicked(target);
	}
    
    @Override
    protected void applyEffect(int progress) {

        // The loading view stays until it is removed; in this method only the null-crop branch
        // removes it.
        addLoadingView(true);

        float ratio = (float) BitmapCache.getInstance().getBitmap().getWidth() / (float) beautyImageView.getWidth();

        RectF rc = faceView.getForeheadRect();

        forehead.set(rc.left, rc.top, rc.right, rc.bottom);

        float maxWidth = BitmapCache.getInstance().getBitmap().getWidth(), maxHeight = BitmapCache.getInstance().getBitmap().getHeight();

        // E.g. ratio 2 on a 1200x1600 bitmap turns (100, 40, 300, 120) into (200, 80, 600, 240),
        // and the +1 gives (200, 80, 601, 241). Left and top stay within 0 and the bitmap size;
        // right and bottom stay between 1 and the bitmap size.
        forehead.set(Math.max(forehead.left * ratio, 0), Math.max(forehead.top * ratio, 0), Math.max(forehead.right * ratio, 1), Math.max(forehead.bottom * ratio, 1));
        forehead.set(Math.min(forehead.left, maxWidth), Math.min(forehead.top, maxHeight), Math.min(forehead.right + 1, maxWidth), Math.min(forehead.bottom + 1, maxHeight));

        rc = faceView.getChinRect();

        chin.set(rc.left, rc.top, rc.right, rc.bottom);

        // Chin and nose go through the same scale-and-clamp steps.
        chin.set(Math.max(chin.left * ratio, 0), Math.max(chin.top * ratio, 0), Math.max(chin.right * ratio, 1), Math.max(chin.bottom * ratio, 1));
        chin.set(Math.min(chin.left, maxWidth), Math.min(chin.top, maxHeight), Math.min(chin.right + 1, maxWidth), Math.min(chin.bottom + 1, maxHeight));

        rc = faceView.getNoseRect();

        nose.set(rc.left, rc.top, rc.right, rc.bottom);

        nose.set(Math.max(nose.left * ratio, 0), Math.max(nose.top * ratio, 0), Math.max(nose.right * ratio, 1), Math.max(nose.bottom * ratio, 1));
        nose.set(Math.min(nose.left, maxWidth), Math.min(nose.top, maxHeight), Math.min(nose.right + 1, maxWidth),
                Math.min(nose.bottom + 1, maxHeight));

        // roll back the previous automatic result before applying a new one
        undoLastPass();

        // Counted after undoLastPass, so passStart already holds the effect count before this
        // pass's request.
        applyCount++;

        // Only the forehead rectangle is cropped and filtered in this pass.
        filteredBitmap = beautyImageView.cropRegion(
                new Rect((int) forehead.left, (int) forehead.top, (int) forehead.right, (int) forehead.bottom),
                true);

        if( filteredBitmap != null ) {
            // Crops narrower than 300 pixels get a median filter sized by getMedianRadius; wider
            // ones get a Gaussian blur of progress times 0.5, e.g. 60 gives 30.0.
            if (filteredBitmap.getWidth() < 300) {
                int radius = getMedianRadius(progress);
                
                CosmeticProcessor.getInstance(getApplicationContext()).process(
                        new CosmeticProcessor.FilterRequest("Median2", filteredBitmap,
                                new float[]{radius}, null));
            } else {
                CosmeticProcessor.getInstance(getApplicationContext()).process(
                        new CosmeticProcessor.FilterRequest("Gaussian blur", filteredBitmap,
                                new float[]{(float) (progress * 0.5)}, null));
            }
        } else {
        	// With no crop, no request is sent, so the loading view is removed here.
        	removeLoadingView();
        }
    }

    /**
     * Steps the radius by progress: below 35 gives 3, 35 to 64 gives 5, and 65 and above gives 7.
     * E.g. 50 gives 5, and negative values give 3.
     */
    final int getMedianRadius(int progress) {
        int radius = 3;

        if (progress < 35)
            radius = 3;
        else if (progress < 65)
            radius = 5;
        else
            radius = 7;

        return radius;
    }
}
