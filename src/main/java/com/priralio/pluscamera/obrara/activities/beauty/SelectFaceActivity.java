/*
 * Lets the user place a face box on the cached photo before beauty effects. onCreate builds the
 * screen only when BitmapCache holds a bitmap, and takes the face from CosmeticManager or falls
 * back to a centred box. Every touch also gives the zoom view a position relative to the image
 * area. On completion the box is read back into faceData and stored in CosmeticManager, and
 * RESULT_OK is returned.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

import com.obrara.imageframework.cosmetic.CosmeticManager;
import com.obrara.imageframework.cosmetic.FaceInfo;
import com.obrara.imageframework.cosmetic.SelectFaceImageView;
import com.obrara.imageframework.cosmetic.ZoomImageView;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.obrara.storage.BitmapCache;

/**
 * 뷰티효과 > 얼굴 선택  Activity
 * 
 */
public class SelectFaceActivity extends KiwiBaseActivity {

    private SelectFaceImageView cropImageView;
    private ViewGroup backgroundView;

    private FaceInfo faceData = new FaceInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no cached bitmap the activity ends at once and no layout is set.
        if (BitmapCache.getInstance().getBitmap() == null) {
            finish();
        } else {
            if (!isFinishing()) {
                clearKeepScreenOn();
            }
        }
    }

    @Override
    public void onBackPressed() {
        finishWithTransition();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The touch y is moved into image coordinates by taking off the title bar height and the
        // top of the background's parent; for example, y 500 with a 100 title and a parent at 50
        // gives 350, while x is passed unchanged.
        int offsetY = 0;
        ViewParent parentView = backgroundView.getParent();
        if (parentView != null) {
            if (parentView instanceof View) {
                offsetY = ((View) parentView).getTop();
            }
        }
        ZoomImageView zoomImageView = (ZoomImageView) findViewById(R.id.zoom_image_view);
        zoomImageView.setLeftZoom(event.getX(), event.getY() - findViewById(R.id.layout_title).getHeight() - offsetY);
        return super.dispatchTouchEvent(event);
    }

    /**
     * 화면 세팅
     */
    private void clearKeepScreenOn() {
        setContentView(R.layout.obrara_activity_select_face);
        backgroundView = (ViewGroup) findViewById(R.id.bg_activity);
        setBackgroundImage(backgroundView);
        cropImageView = (SelectFaceImageView) findViewById(R.id.crop_image_view);
        cropImageView.setScalable(true);
        cropImageView.setBitmap(BitmapCache.getInstance().getBitmap());

        // With no face found, a face box in the middle of the photo is shown for the user to drag
        // onto the face; updateFaceInfo on completion moves it there.
        faceData = CosmeticManager.getInstance(getApplicationContext()).getFaceInfo();
        if (faceData != null) {
            cropImageView.setFaceInfo(faceData);
        } else {
            faceData = new FaceInfo();
            faceData.setCenterFace(BitmapCache.getInstance().getBitmap().getWidth(), BitmapCache.getInstance().getBitmap().getHeight());
            cropImageView.setFaceInfo(faceData);
        }
    }

    public void onBtnClick(View view) {
        finishWithTransition();
    }

    /**
     * 선택된 얼굴 저장
     */
    public void onCompleteButtonClicked(View view) {
        Toast.makeText(getApplicationContext(), R.string.obrara_toast_message_beauty_select_face, Toast.LENGTH_SHORT)
                .show();

        Intent intent = new Intent();

        // updateFaceInfo writes the box as the user left it into faceData before that same object
        // is handed to CosmeticManager, so the stored face is the edited one.
        cropImageView.updateFaceInfo(faceData);
        CosmeticManager.getInstance(this.getApplicationContext()).setFaceInfo(faceData);

        // The result intent carries no extras; the face is passed only through CosmeticManager.
        setResult(RESULT_OK, intent);
        finishWithTransition();

    }
}
