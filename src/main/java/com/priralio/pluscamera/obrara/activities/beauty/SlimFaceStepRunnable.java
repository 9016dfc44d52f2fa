/*
 * Continues the slimming pass started by SlimFaceEffectActivity.applyEffect, one step per filter
 * result on the UI thread. stepIndex says which step is next. Each step raises it, cuts a face
 * sized region around one of the activity's points, and sends it to the Directional shift filter
 * with fixed shift values; that result posts this runnable again. After step 4 the next call
 * refreshes the view, calls setKeepScreenOn and sets stepIndex back to 0.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.obrara.imageframework.cosmetic.CosmeticManager;
import com.priralio.pluscamera.obrara.storage.BitmapCache;

/**
 * 얼굴 슬리밍 > 필터 콜백 > 필터 콜백 UI 변경 부분
 * 단계마다 다음 영역에 Directional shift 필터를 이어서 적용하고, 마지막 단계 후 화면을 갱신
 */
class SlimFaceStepRunnable implements Runnable {
    final SlimFaceFilterCallback callback;

    SlimFaceStepRunnable(SlimFaceFilterCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Raising stepIndex before the request keeps the order: the result of this request arrives
        // with stepIndex 2 and starts the next step.
        if (callback.activity.stepIndex == 1) {

            callback.activity.stepIndex++;

            Bitmap temp = null;

            // Bitmap width over view width converts view coordinates to bitmap pixels, and the
            // same ratio is used for y.
            float ratio = (float)(BitmapCache.getInstance().getBitmap().getWidth()) / (float)(callback.activity.beautyImageView.getWidth());

            RectF rect = new RectF();

            // The region is faceWidth by faceHeight centred on leftJawPoint, in bitmap pixels; for
            // example, point (300, 400), size 120 by 60 and ratio 2 give (480, 740) to (720, 860).
            rect.left = (callback.activity.leftJawPoint.x - callback.activity.faceWidth / 2) * ratio;
            rect.right = (callback.activity.leftJawPoint.x + callback.activity.faceWidth / 2) * ratio;
            rect.top = (callback.activity.leftJawPoint.y - callback.activity.faceHeight / 2) * ratio;
            rect.bottom = (callback.activity.leftJawPoint.y + callback.activity.faceHeight / 2) * ratio;

            // The int casts drop fractions, so edges can land up to a pixel inside the float
            // rectangle.
            temp = callback.activity.beautyImageView.getRegionBitmap(new Rect((int) rect.left, (int) rect.top, (int) rect.right,
                    (int) rect.bottom));


            // The next step otherwise runs only from a filter callback, so a null region skips
            // this step and runs the next one here.
            if (temp != null) {
                CosmeticManager.getInstance(callback.activity.getApplicationContext())
                        .applyFilter(new CosmeticManager.FilterRequest("Directional shift", temp, new float[] {
                                3,
                                8.304553f,
                                1.2476766f,
                                }, null));
            } else {
                // stepIndex is already 2 here, so the recursive call runs step 2 at once; at most
                // four such calls nest before the final branch.
                run();
            }


        } else if (callback.activity.stepIndex == 2) {

            // Step 2 does the same around rightJawPoint with its own shift values.
            float ratio = (float)(BitmapCache.getInstance().getBitmap().getWidth()) / (float)(callback.activity.beautyImageView.getWidth());

            callback.activity.stepIndex++;

            Bitmap temp = null;


            RectF rect = new RectF();

            rect.left = (callback.activity.rightJawPoint.x - callback.activity.faceWidth / 2) * ratio;
            rect.right = (callback.activity.rightJawPoint.x + callback.activity.faceWidth / 2) * ratio;
            rect.top = (callback.activity.rightJawPoint.y - callback.activity.faceHeight / 2) * ratio;
            rect.bottom = (callback.activity.rightJawPoint.y + callback.activity.faceHeight / 2) * ratio;

            temp = callback.activity.beautyImageView.getRegionBitmap(new Rect((int) rect.left, (int) rect.top, (int) rect.right,
                    (int) rect.bottom));


            if (temp != null) {
                CosmeticManager.getInstance(callback.activity.getApplicationContext())
                        .applyFilter(new CosmeticManager.FilterRequest("Directional shift", temp, new float[] {
                                3,
                                1.6178298f,
                                1.3174841f,
                                }, null));
            } else {
                run();
            }



        } else if (callback.activity.stepIndex == 3) {

            // Steps 3 and 4 follow the same pattern, each with its own point and shift values; a
            // missing region again falls through to the next step.
            callback.activity.stepIndex++;

            Bitmap temp = null;

            float ratio = (float)(BitmapCache.getInstance().getBitmap().getWidth()) / (float)(callback.activity.beautyImageView.getWidth());

            RectF rect = new RectF();

            rect.left = (callback.activity.leftJawPoint.x - callback.activity.faceWidth / 2) * ratio;
            rect.right = (callback.activity.leftJawPoint.x + callback.activity.faceWidth / 2) * ratio;
            rect.top = (callback.activity.leftJawPoint.y - callback.activity.faceHeight / 2) * ratio;
            rect.bottom = (callback.activity.leftJawPoint.y + callback.activity.faceHeight / 2) * ratio;

            temp = callback.activity.beautyImageView.getRegionBitmap(new Rect((int) rect.left, (int) rect.top, (int) rect.right,
                    (int) rect.bottom));


            if (temp != null) {
                CosmeticManager.getInstance(callback.activity.getApplicationContext())
                        .applyFilter(new CosmeticManager.FilterRequest("Directional shift", temp, new float[] {
                                3,
                                8.123474f,
                                1.095655f,
                                }, null));
            } else {
                run();
            }

        } else if (callback.activity.stepIndex == 4) {

            callback.activity.stepIndex++;

            Bitmap temp = null;

            float ratio = (float)(BitmapCache.getInstance().getBitmap().getWidth()) / (float)(callback.activity.beautyImageView.getWidth());

            RectF rect = new RectF();

            rect.left = (callback.activity.rightTemplePoint.x - callback.activity.faceWidth / 2) * ratio;
            rect.right = (callback.activity.rightTemplePoint.x + callback.activity.faceWidth / 2) * ratio;
            rect.top = (callback.activity.rightTemplePoint.y - callback.activity.faceHeight / 2) * ratio;
            rect.bottom = (callback.activity.rightTemplePoint.y + callback.activity.faceHeight / 2) * ratio;

            temp = callback.activity.beautyImageView.getRegionBitmap(new Rect((int) rect.left, (int) rect.top, (int) rect.right,
                    (int) rect.bottom));

            if (temp != null) {
                CosmeticManager.getInstance(callback.activity.getApplicationContext())
                        .applyFilter(new CosmeticManager.FilterRequest("Directional shift", temp, new float[] {
                                3,
                                0.8561066f,
                                2.2021172f,
                                }, null));
            } else {
                // stepIndex is already 5 here, so this call goes straight to the final branch.
                run();
            }
        } else {
            // Reached when a result arrives with stepIndex at 5 or more, and also at 0, so a
            // filter result outside a pass also refreshes the view and calls setKeepScreenOn.
            callback.activity.beautyImageView.invalidate();

            callback.activity.setKeepScreenOn();

            // 0 marks that no pass is running; the next applyEffect raises it to 1.
            callback.activity.stepIndex = 0;
        }

    }

}
