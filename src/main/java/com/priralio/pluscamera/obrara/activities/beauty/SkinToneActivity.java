/*
 * Adjusts the skin tone of the cached photo with three seek bars: a brightness curve, blur and
 * colour temperature. A run follows the state field: setKeepScreenOn applies the curve to a copy
 * and requests the Soft filter (state 1). SkinToneFilterResultRunnable then requests Color
 * temperature (state 2), and finally shows the result and returns state to 0. Requests made during
 * a run only set pendingApply. Completing stores the last result in BitmapCache.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.obrara.imageframework.cosmetic.CosmeticManager;
import com.obrara.imageframework.cosmetic.FaceView;
import com.obrara.imageframework.filter.NativeImageFilter;
import com.obrara.imageframework.view.ScalableImageView;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.obrara.storage.BitmapCache;
import com.priralio.pluscamera.util.ViewBackgroundUtils;

import java.nio.ByteBuffer;

/**
 * 뷰티효과 > 피부톤 보정 Activity 색온도, 블러 정도, 피부톤 밝기 보정 가능
 * 
 */
public class SkinToneActivity extends KiwiBaseActivity {

    ScalableImageView cropImageView;

    SeekBar colorTempSeekBar;
    SeekBar blurSeekBar;
    SeekBar whiteningSeekBar;

    private ViewGroup backgroundView;

    private FaceView faceView;

    private CheckBox autoEffectCheckBox;
    private ImageView showOriginalView;

    Integer state = 0;// 0:free 1:blur filter call 2:colorTempFilter call

    /**
     * Set when an apply is asked for during a run; the result runnable clears it and starts a
     * fresh run instead of showing the now stale result.
     */
    boolean pendingApply = false;

    /**
     * Native buffer of width × height × 4 bytes, four per ARGB_8888 pixel, sized once from the
     * cached bitmap in clearKeepScreenOn and reused by every run.
     */
    ByteBuffer pixelBuffer;

    /**
     * Stays null until a run ends with no pending request; only then is there something to save on
     * completion.
     */
    Bitmap filteredBitmap;

    private CosmeticManager.FilterListener filterCallback = new SkinToneFilterCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (BitmapCache.getInstance().getBitmap() == null) {
            finish();
        } else {

            if (!isFinishing()) {
                clearKeepScreenOn();
            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The bars go back to their starting values (25, 0, 0) and a run starts with them.
        colorTempSeekBar.setProgress(25);
        blurSeekBar.setProgress(0);
        whiteningSeekBar.setProgress(0);
        setKeepScreenOn();
    }

    @Override
    public void onBackPressed() {
        finishWithTransition();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The callback is the manager's listener only while the activity is resumed; onPause sets
        // it to null.
        CosmeticManager.getInstance(getApplicationContext()).setFilterListener(filterCallback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CosmeticManager.getInstance(getApplicationContext()).setFilterListener((CosmeticManager.FilterListener) null);
    }

    /**
     * 필터용 픽셀 버퍼를 할당하고, 레이아웃 구성 및 UI요소 기본값 설정
     */
    private void clearKeepScreenOn() {

        setContentView(R.layout.obrara_activity_skin_tone);

        backgroundView = (ViewGroup) findViewById(R.id.bg_activity);
        setBackgroundImage(backgroundView);

        cropImageView = (ScalableImageView) findViewById(R.id.crop_image_view);

        pixelBuffer = (ByteBuffer) NativeImageFilter.allocByteBuffer(BitmapCache.getInstance().getBitmap().getWidth()
                * BitmapCache.getInstance().getBitmap().getHeight() * 4);
        cropImageView.setScalable(true);
        cropImageView.setImageBitmap(BitmapCache.getInstance().getBitmap());

        faceView = (FaceView) findViewById(R.id.face_image_view);
        faceView.setBitmap(BitmapCache.getInstance().getBitmap());
        faceView.setFaceInfo(CosmeticManager.getInstance(getApplicationContext()).getFaceInfo());

        colorTempSeekBar = (SeekBar) findViewById(R.id.color_temp_seek_bar);
        colorTempSeekBar.setProgress(25);
        colorTempSeekBar.setOnSeekBarChangeListener(new ColorTempSeekListener(this));

        blurSeekBar = (SeekBar) findViewById(R.id.blur_seek_bar);
        blurSeekBar.setProgress(0);
        blurSeekBar.setOnSeekBarChangeListener(new BlurSeekListener(this));

        whiteningSeekBar = (SeekBar) findViewById(R.id.whitening_seek_bar);
        whiteningSeekBar.setProgress(0);
        whiteningSeekBar.setOnSeekBarChangeListener(new WhiteningSeekListener(this));

        showOriginalView = (ImageView) findViewById(R.id.show_original);
        ViewBackgroundUtils.setBackgroundDrawable(showOriginalView, createBlurredBackground());
        showOriginalView.setOnTouchListener(new SkinToneOriginalTouchListener(this));

        autoEffectCheckBox = (CheckBox) findViewById(R.id.auto_effect);
        autoEffectCheckBox.setOnCheckedChangeListener(new SkinToneAutoEffectListener(this));

    }

    /**
     * 피부톤 보정 프로세스 시작: 밝기 보정 커브 적용 후 블러 필터 요청 (색온도 필터는 콜백에서 이어서 적용)
     * 처리 중이면 완료 후 다시 적용하도록 표시
     */
    final void setKeepScreenOn() {
        if (state == 0) {
            // Setting state before the request marks the run as busy, so calls that arrive before
            // it ends take the pendingApply branch.
            state = 1;
            
            // Each run starts again from the cached original, so effects never stack across runs;
            // the copy is mutable so that pixels can be written back into it.
            Bitmap temp = BitmapCache.getInstance().getBitmap().copy(Bitmap.Config.ARGB_8888, true);
            // The position is reset before each copy because copyPixelsToBuffer and
            // copyPixelsFromBuffer work from the buffer's current position.
            pixelBuffer.position(0);
            temp.copyPixelsToBuffer(pixelBuffer);
            pixelBuffer.position(0);

            int width = temp.getWidth();
            int height = temp.getHeight();

            double max = 0.025;

            // The fourth value grows by 2.5 % of 160 per step of the whitening bar: progress 0
            // gives 160 and progress 10 gives 200.
            short[] controlX = { 0, 0, 160, (short) (160 * (1 + (max * whiteningSeekBar.getProgress()))), 255, 255 };

            short[] controlY = { 0, 0, 255, 255 };

            NativeImageFilter.curveProcessing(pixelBuffer, width, height, controlX, controlY, controlY, controlY);

            pixelBuffer.position(0);
            
            temp.copyPixelsFromBuffer(pixelBuffer);
            
            //블러 시크바 값이 10에서 멀어질수록 필터 옵션 값이 작아짐
            float[] Y = new float[2];
            // For example, progress 10 gives 40 and 20, progress 3 gives 20.4 and 10.2, and
            // progress 0 or 20 gives 0 and 0.
            Y[0] = -(blurSeekBar.getProgress() - 10) * (blurSeekBar.getProgress() - 10) * 0.4f + 40;
            Y[1] =  -(blurSeekBar.getProgress() - 10) * (blurSeekBar.getProgress() - 10) * 0.2f + 20;

            String blurFilterFilterInstruction = "Soft";
    
            CosmeticManager.getInstance(getApplicationContext()).applyFilter(
                    new CosmeticManager.FilterRequest(blurFilterFilterInstruction, temp, Y, blurSeekBar));
        }else{
            pendingApply = true;
        }
    }

    /**
     * 닫기 버튼 클릭
     */
    public void onBtnClick(View v) {
        finishWithTransition();
    }

    /**
     * 적용된 결과를 원본 이미지에 저장
     */
    public void onCompleteButtonClicked(View view) {
        Toast.makeText(getApplicationContext(), R.string.obrara_toast_message_beauty_skin_tone, Toast.LENGTH_SHORT).show();
        
        // With no finished run the cached bitmap stays as it was, yet RESULT_OK is still returned.
        if (filteredBitmap != null) {
            BitmapCache.getInstance().setBitmap(filteredBitmap);
        }

        setResult(RESULT_OK);
        finishWithTransition();
    }
}
