/*
 * Lets the user pick one of the detected faces by tapping it and returns the chosen index.
 * onCreate keeps the cached photo as originalBitmap and puts a mutable ARGB_8888 copy in the
 * cache; back and close restore the original, while completion leaves the copy in place. onResume
 * loads the face list and the starting index from the intent into FaceSelectView.
 * dispatchTouchEvent maps each touch release into image coordinates and hit-tests the face
 * rectangles.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obrara.imageframework.cosmetic.FaceDetectionManager;
import com.obrara.imageframework.cosmetic.FaceInfo;
import com.obrara.imageframework.cosmetic.FaceSelectView;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.obrara.storage.BitmapCache;

public class ReSelectFaceActivity extends KiwiBaseActivity {
    private FaceSelectView faceSelectView;

    private ViewGroup bgLayout;

    private Bitmap originalBitmap;

    private FaceInfo[] faces;
    /**
     * Index into faces; isPointInFace reads faces[selectedIndex], so it must stay within the
     * array.
     */
    private int selectedIndex = 0;
    private boolean faceSelectEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (BitmapCache.getInstance().getBitmap() == null) {
            finish();
            return;
        }
        originalBitmap = BitmapCache.getInstance().getBitmap();
        // From here on the cache holds the copy, and originalBitmap is the only reference to the
        // photo as it was.
        BitmapCache.getInstance().setBitmap(originalBitmap.copy(Bitmap.Config.ARGB_8888, true));
        if (!isFinishing()) {
            clearKeepScreenOn();
        }
    }

    @Override
    public void onBackPressed() {
        // Restores the cache before finishWithTransition clears originalBitmap; in the opposite
        // order, null would be stored.
        BitmapCache.getInstance().setBitmap(originalBitmap);
        finishWithTransition();
    }

    @Override
    public void finishWithTransition() {
        super.finishWithTransition();

        originalBitmap = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Defaults to the first face when the extra is absent.
        if (getIntent() != null)
            selectedIndex = getIntent().getIntExtra("selected_index", 0);
        
        faces = FaceDetectionManager.getInstance(getApplicationContext()).getFaces();
        faceSelectView.updateImage(BitmapCache.getInstance().getBitmap());
        faceSelectView.setFaces(faces, selectedIndex);
    }

    @Override
    protected void onPause() {
        super.onPause();

        FaceDetectionManager.getInstance(getApplicationContext())
                .setListener((FaceDetectionManager.OnFaceDetectListener) null);
    }

    private void clearKeepScreenOn() {
        setContentView(R.layout.obrara_activity_face_select);

        // 공통 초기화
        bgLayout = (ViewGroup) findViewById(R.id.bg_activity);
        setBackgroundImage(bgLayout);

        // 이미지 셋팅
        faceSelectView = (FaceSelectView) findViewById(R.id.face_Select_image_view);
        faceSelectView.setImage(BitmapCache.getInstance().getBitmap());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float touchX = ev.getX();
        float touchY = ev.getY();

        if (faces != null) {
            Log.e("BeautyEffectActivity", "mFace size:" + faces.length);
        }

        int action = ev.getAction();
        // Tests every face on release; when rectangles overlap, the highest matching index wins,
        // because later matches overwrite earlier ones.
        if (action == MotionEvent.ACTION_UP && faces != null) {
            for (int i = 0; i < faces.length; i++) {
                if (isPointInFace(faces[i].faceRect, touchX, touchY)) {
                    selectedIndex = i;
                    faceSelectView.setSelectedIndex(selectedIndex);
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    private boolean isPointInFace(RectF region, float touchX, float touchY) {
        // 상태바 영역 계산
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusHeight = rect.top;
        // The image's screen top is the status bar height plus the view's top plus its parent's
        // top, so raw window y can be made relative to the image.
        int titleTop = faceSelectView.getTop() + statusHeight;
        int imageViewTop = ((View) faceSelectView.getParent()).getTop() + titleTop;

        // Maps view pixels to image pixels: an image 2160 wide in a 1080-wide view gives 2, so a
        // touch at (300, 500) with image top 200 tests (600, 600).
        float scale = faces[selectedIndex].imageWidth / faceSelectView.getWidth();

        float left = region.left;
        float right = region.right;
        float bottom = region.bottom;
        float top = region.top;

        float x = touchX * scale;
        float y = (touchY - imageViewTop) * scale;

        // Points on an edge count as inside.
        if ((left <= x) && (right >= x) && (bottom >= y) && (top <= y))
            return true;
        else
            return false;
    }

    public void onBtnClick(View v) {
    	BitmapCache.getInstance().setBitmap(originalBitmap);
        finishWithTransition();
    }

    public void onCompleteButtonClicked(View v) {
        Intent intent = new Intent();
        // The chosen index travels in the intent's flags field rather than as an extra, so it is
        // read back with getFlags().
        intent.setFlags(selectedIndex);
    	setResult(Activity.RESULT_OK, intent);
        finishWithTransition();
    }
}
