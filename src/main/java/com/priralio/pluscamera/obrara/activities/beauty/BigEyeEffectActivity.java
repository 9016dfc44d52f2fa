/*
 * Big-eye editor: it installs its own layout, an image view with brush type 3 and a
 * BigEyeProcessCallback. In auto mode it maps the face view's left and right eye rectangles into
 * bitmap pixels and sends a "Big eye" request for each crop the image view returns. Completing
 * shows a toast before the base class writes the effects.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obrara.imageframework.cosmetic.BeautyEffectImageView;
import com.obrara.imageframework.cosmetic.CosmeticProcessor;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.storage.BitmapCache;

public class BigEyeEffectActivity extends BeautyEffectBaseActivity {


    @Override
    protected void clearKeepScreenOn() {
    	
    	// The layout must be set before any findViewById.
    	setContentView(R.layout.obrara_activity_big_eye_effect);
    	
        activityBackground = (ViewGroup) findViewById(R.id.bg_activity);
		setBackgroundImage(activityBackground);

        beautyImageView = (BeautyEffectImageView) findViewById(R.id.crop_image_view);
        beautyImageView.setScalable(true);
        beautyImageView.setBrushType(3);
        beautyImageView.setSourceBitmap(BitmapCache.getInstance().getBitmap());
        beautyImageView.setOnTouchListener(new BigEyeTouchListener(this));

        effectListener = new BigEyeProcessCallback(this);

        // super.clearKeepScreenOn runs last because it binds views from this layout and reads
        // beautyImageView.
        super.clearKeepScreenOn();
    }


    @Override
    protected void applyEffect(int progress) {
        // Rolls back an earlier automatic pass, one effect for each eye request it sent.
        undoLastPass();

        // Integer division scales the bar value down, e.g. 100 becomes 12 and 7 becomes 0.
        progress /= 8;

        RectF rc = faceView.getLeftEyeRect();

        // Face-view coordinates are scaled by bitmap width over view width, e.g. 2000 / 1000 = 2
        // maps an eye at left 150 to 300. The same width ratio is applied to y, and the int casts
        // truncate.
        float ratio = (float) BitmapCache.getInstance().getBitmap().getWidth() / (float) beautyImageView.getWidth();

        Rect faceRect = new Rect((int) (rc.left * ratio), (int) (rc.top * ratio), (int) (rc.right * ratio), (int) (rc.bottom * ratio));

        Bitmap bmp = beautyImageView.cropBitmap(faceRect);

        // A null crop skips that eye's request, but the right eye is still tried.
        if( bmp != null ) {
            CosmeticProcessor.getInstance(getApplicationContext()).process(new CosmeticProcessor.FilterRequest("Big eye", bmp,
                    new float[]{progress}, null));
        }

        rc = faceView.getRightEyeRect();
        faceRect = new Rect((int) (rc.left * ratio), (int) (rc.top * ratio), (int) (rc.right * ratio), (int) (rc.bottom * ratio));

        bmp = beautyImageView.cropBitmap(faceRect);

        if( bmp != null ) {
            CosmeticProcessor.getInstance(getApplicationContext()).process(new CosmeticProcessor.FilterRequest("Big eye", bmp,
                    new float[]{progress}, null));
        }

    }

    @Override
	public void onCompleteButtonClicked(View target) {
              // The toast appears before the base class draws the effects and finishes.
              Toast.makeText(getApplicationContext(), R.string.obrara_toast_message_beauty_big_eye, Toast.LENGTH_SHORT).show();
		super.onCompleteButtonClicked(target);
	}

}
