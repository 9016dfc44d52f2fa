/*
 * Slims a face on the cached photo, either by a drag through SlimFaceTouchListener or by
 * applyEffect. applyEffect undoes the previous pass, places points and a face size from faceView's
 * mouth and nose rectangles, and sends the first region to the Directional shift filter.
 * SlimFaceFilterCallback and SlimFaceStepRunnable then send the next regions, one per result,
 * sharing stepIndex, the points and the face size.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obrara.imageframework.cosmetic.BeautyEffectImageView;
import com.obrara.imageframework.cosmetic.CosmeticManager;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.storage.BitmapCache;

/**
 * 뷰티효과 > 얼굴 슬리밍 Activity
 * 
 */
public class SlimFaceEffectActivity extends BeautyEffectBaseActivity {

	private static final Integer STATE_START = 1;
	private static final Integer STATE_FINISH = 3;
	
    /**
     * Face size in view pixels, taken from the mouth rectangle and then grown by applyEffect's
     * percentage for the later steps.
     */
    float faceWidth = 0f;
    float faceHeight = 0f;

    /**
     * Counts the regions sent in the current pass: 0 when idle and 1 after the first; a result
     * that arrives at 5 or more, or at 0, finishes the pass.
     */
    int stepIndex = 0;

    private PointF foreheadPoint = new PointF();
    PointF leftJawPoint = new PointF();
    private PointF leftTemplePoint = new PointF();
    PointF rightJawPoint = new PointF();
    PointF rightTemplePoint = new PointF();

    @Override
    protected void clearKeepScreenOn() {
        setContentView(R.layout.obrara_activity_slim_face_effect);

        activityBackground = (ViewGroup) findViewById(R.id.bg_activity);
        setBackgroundImage(activityBackground);

        beautyImageView = (BeautyEffectImageView) findViewById(R.id.crop_image_view);
        beautyImageView.setBrushType(2);
        beautyImageView.setBitmap(BitmapCache.getInstance().getBitmap());

        beautyImageView.setOnTouchListener(new SlimFaceTouchListener(this));

        beautyImageView.setScalable(true);

        effectListener = new SlimFaceFilterCallback(this);
        super.clearKeepScreenOn();
    }

    @Override
    public void onCompleteButtonClicked(View view) {
        Toast.makeText(getApplicationContext(), R.string.obrara_toast_message_beauty_slim_face, Toast.LENGTH_SHORT)
                .show();

        super.onCompleteButtonClicked(view);
    }

    /**
     * 이전 슬리밍 효과를 되돌린 뒤 얼굴 슬리밍 보정 필터 적용
     * 
     * @param v 적용 영역 확대 비율(%)
     */
    @Override
    protected void applyEffect(int v) {
        // The ratio maps view pixels to bitmap pixels using widths only and is applied to y too;
        // for example, a 2000 wide bitmap in a 1000 wide view gives 2, so a point at x 300 with
        // faceWidth 100 yields 500 to 700.
        float ratio = (float)(BitmapCache.getInstance().getBitmap().getWidth()) / (float)(beautyImageView.getWidth());
        
        stepIndex++;
        
        Bitmap temp = null;

        // Removes the shifts of the previous pass, this one plus steps 1 to 4 less any region
        // that was skipped.
        undoLastPass();
        
        computeFacePoints();


        RectF rect = new RectF();

        rect.left = (foreheadPoint.x - faceWidth / 2) * ratio;
        rect.right = (foreheadPoint.x + faceWidth / 2) * ratio;
        rect.top = (foreheadPoint.y - faceHeight / 2) * ratio;
        rect.bottom = (foreheadPoint.y + faceHeight / 2) * ratio;
        
        // The first region above uses the size before enlargement; the grown size (for example,
        // 100 with v 20 becoming 120) applies only to the regions sent by SlimFaceStepRunnable.
        faceWidth = faceWidth + (faceWidth * (v * 0.01f));
        faceHeight = faceHeight + (faceHeight * (v * 0.01f));

        temp = beautyImageView.getRegionBitmap(new Rect((int) rect.left, (int) rect.top, (int) rect.right,
                (int) rect.bottom));
        
        // With no region bitmap no request is sent, so no callback continues the steps;
        // the pass ends here as its last step ends it.
        if (temp == null) {
            stepIndex = 0;
            setKeepScreenOn();
        } else {
            CosmeticManager.getInstance(getApplicationContext())
                    .applyFilter(new CosmeticManager.FilterRequest("Directional shift", temp, new float[] {
                            3,
                            4.4633465f,
                            0.028883219f,
                            }, null));
        }
        
    }

    /**
     * 얼굴의 주요점을 찾아주는 함수
     */
    private void computeFacePoints() {

        // For example, a mouth rectangle from (100, 200) to (160, 230) gives a 60 by 30 face and
        // foreheadPoint (130, 210). The jaw points sit 40 in from the nose rectangle's sides at
        // its bottom, and each temple point is 30 left of and 15 above its jaw point.
        RectF mouthRect = faceView.getMouthRect();
        RectF noseRect = faceView.getNoseRect();

        faceWidth = mouthRect.right - mouthRect.left;
        faceHeight = mouthRect.bottom - mouthRect.top;

        foreheadPoint.x = mouthRect.left + faceWidth / 2;
        foreheadPoint.y = mouthRect.top + faceHeight / 3;

        leftJawPoint.x = noseRect.left + (faceWidth) / 3 * 2;
        leftJawPoint.y = noseRect.bottom;

        rightJawPoint.x = noseRect.right - (faceWidth) / 3 * 2;
        rightJawPoint.y = noseRect.bottom;

        leftTemplePoint.x = leftJawPoint.x - faceWidth / 2;
        leftTemplePoint.y = leftJawPoint.y - faceHeight / 2;

        rightTemplePoint.x = rightJawPoint.x - faceWidth / 2;
        rightTemplePoint.y = rightJawPoint.y - faceHeight / 2;
    }
}
