/*
 * Builds the dark-circle removal screen on top of BeautyEffectBaseActivity and, for a given
 * intensity, paints a strip under each eye automatically. clearKeepScreenOn inflates the layout
 * and sets up the RemoveDarkImageView over the cached photo before handing over to the base setup.
 * applyEffect clears earlier drawing and sizes the brush from the intensity and the face's share
 * of the image width. It then fills one outline per eye and sets the brush back to the slider's
 * value.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obrara.imageframework.cosmetic.RemoveDarkImageView;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.storage.BitmapCache;

import java.util.ArrayList;
import java.util.List;

public class RemoveDarkEffectActivity extends BeautyEffectBaseActivity {
    @Override
    protected void clearKeepScreenOn() {
        setContentView(R.layout.obrara_activity_remove_dark_effect);

        activityBackground = (ViewGroup) findViewById(R.id.bg_activity);
        setBackgroundImage(activityBackground);

        beautyImageView = (RemoveDarkImageView) findViewById(R.id.crop_image_view);

        beautyImageView.setBrushType(1);
        beautyImageView.setSourceBitmap(BitmapCache.getInstance().getBitmap());
        beautyImageView.setOnTouchListener(new RemoveDarkTouchListener(this));
        beautyImageView.setScalable(true);

        // Base setup runs last, after beautyImageView and the background are assigned.
        super.clearKeepScreenOn();
    }

    @Override
    protected void applyEffect(final int intensity) {
        beautyImageView.resetDrawing();
        beautyImageView.resetDrawing();

        RectF faceRect = faceView.getFaceRect();
        // Extra depth below the eye's bottom edge: intensity 100 gives 5, and anything under 20
        // truncates to 0.
        int offset = (int)(intensity * 0.05);
        float scale = (float)BitmapCache.getInstance().getBitmap().getWidth() / (float)beautyImageView.getWidth();
        // Brush size is (intensity + 50) × scale × faceScale: intensity 50, a 2000-pixel bitmap in
        // a 1000-pixel view (scale 2) and a 500-pixel face (faceScale 0.25) give 100 × 2 × 0.25 =
        // 50.
        float faceScale = ((faceRect.right - faceRect.left) / BitmapCache.getInstance().getBitmap().getWidth());

        ((RemoveDarkImageView)beautyImageView).setBrushSize((int)((intensity + 50) * scale * faceScale));

        RectF backupRectF = faceView.getLeftEyeRect();

        List<PointF> pointList = new ArrayList<PointF>();
        // Each eye gets a closed five-point outline with the first point repeated. It is a band
        // spanning the eye's width, from one-eighth of the eye height above its bottom to offset
        // below it: bottom 400, height 80 and offset 5 span y 390 to 405 before scaling.
        pointList.add(new PointF(backupRectF.left * scale, (backupRectF.bottom - (backupRectF.height() / 8.0f)) * scale));
        pointList.add(new PointF(backupRectF.right * scale, (backupRectF.bottom - (backupRectF.height() / 8.0f)) * scale));
        pointList.add(new PointF(backupRectF.right * scale, (backupRectF.bottom + offset) * scale));
        pointList.add(new PointF(backupRectF.left * scale, (backupRectF.bottom + offset) * scale));
        pointList.add(new PointF(backupRectF.left * scale, (backupRectF.bottom - (backupRectF.height() / 8.0f)) * scale));

        RectF backupRectF2 = faceView.getRightEyeRect();

        List<PointF> pointList2 = new ArrayList<PointF>();
        pointList2.add(new PointF(backupRectF2.left * scale, (backupRectF2.bottom - (backupRectF2.height() / 8.0f)) * scale));
        pointList2.add(new PointF(backupRectF2.right * scale, (backupRectF2.bottom - (backupRectF2.height() / 8.0f)) * scale));
        pointList2.add(new PointF(backupRectF2.right * scale, (backupRectF2.bottom + offset) * scale));
        pointList2.add(new PointF(backupRectF2.left * scale, (backupRectF2.bottom + offset) * scale));
        pointList2.add(new PointF(backupRectF2.left * scale, (backupRectF2.bottom - (backupRectF2.height() / 8.0f)) * scale));

        ((RemoveDarkImageView)beautyImageView).createBitmapFromPoints(pointList);
        ((RemoveDarkImageView)beautyImageView).createBitmapFromPoints(pointList2);

        ((RemoveDarkImageView)beautyImageView).setBrushSize(intensitySeekBar.getProgress());
        // Redraws once the automatic strokes are in and the brush is back at the slider's value
        // for manual strokes.
        beautyImageView.invalidate();

        setKeepScreenOn();

    }

    @Override
    public void onCompleteButtonClicked(View v) {
        Toast.makeText(getApplicationContext(), R.string.obrara_toast_message_beauty_remove_dark, Toast.LENGTH_SHORT).show();
    	// Shows this screen's own toast, then leaves saving and finishing to the base class.
    	super.onCompleteButtonClicked(v);
    }
}
