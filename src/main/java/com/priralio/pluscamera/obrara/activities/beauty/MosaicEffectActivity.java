/*
 * Lets the user paint a mosaic brush over the cached photo and writes the result back into that
 * bitmap. onCreate finishes if no bitmap is cached; otherwise clearKeepScreenOn inflates the
 * layout and wires the drawing view, brush slider, show-original button and undo/redo buttons to
 * listener objects. setKeepScreenOn keeps the undo and redo buttons enabled in step with the
 * drawing view's history. Every touch is also passed to the zoom view as a point in content
 * coordinates.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.obrara.imageframework.cosmetic.MosaicDrawingImageView;
import com.obrara.imageframework.cosmetic.ZoomImageView;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.obrara.storage.BitmapCache;
import com.priralio.pluscamera.util.ViewBackgroundUtils;

public class MosaicEffectActivity extends KiwiBaseActivity {
    private ViewGroup bgLayout;

    MosaicDrawingImageView drawingImageView;

    private SeekBar brushSizeSeekBar;
    private View undoButton;
    private View redoButton;
    private ImageView showOriginalButton;
    Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (BitmapCache.getInstance().getBitmap() == null) {
            finish();
            return;
        }
        if (!isFinishing()) {
            // Despite its name, this builds the whole screen and must run before any view field is
            // used.
            clearKeepScreenOn();
        }
    }

    /**
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-lays out the drawing view after a configuration change.
        drawingImageView.resetLayout();
    }

    @Override
    public void onBackPressed() {
        finishWithTransition();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Converts window y into content y below the title bar: y 900, with a 120-pixel title and
        // content starting 60 pixels down, gives 720. This runs before super, so it sees every
        // event, including ones that children consume.
        int contentTopMargin = 0;
        ViewParent parent = bgLayout.getParent();
        
        if (parent != null && parent instanceof View)
            contentTopMargin = ((View)parent).getTop();
        
        ((ZoomImageView) findViewById(R.id.zoom_image_view)).setLeftZoom(ev.getX(), ev.getY() - findViewById(R.id.layout_title).getHeight() - contentTopMargin);
        
        return super.dispatchTouchEvent(ev);
    }

    private void clearKeepScreenOn() {
        setContentView(R.layout.obrara_activity_mosaic_effect);

        // 공통 초기화
        bgLayout = (ViewGroup) findViewById(R.id.bg_activity);
        setBackgroundImage(bgLayout);

        drawingImageView = (MosaicDrawingImageView) findViewById(R.id.crop_image_view);

        drawingImageView.setBrushType(1);
        drawingImageView.setSourceBitmap(BitmapCache.getInstance().getBitmap());
        drawingImageView.setOnTouchListener(new MosaicTouchListener(this));
        drawingImageView.setScalable(true);

        brushSizeSeekBar = (SeekBar) findViewById(R.id.brush_size_seekbar);
        // The slider range is 0 to 90 and it starts midway; the brush is set to the same 45, so
        // slider and brush agree before the first change.
        brushSizeSeekBar.setMax(90);
        brushSizeSeekBar.setProgress(45);
        drawingImageView.setBrushSize(45);
        brushSizeSeekBar.setOnSeekBarChangeListener(new MosaicBrushSeekListener(this));

        showOriginalButton = (ImageView) findViewById(R.id.show_original);
        ViewBackgroundUtils.setBackgroundDrawable(showOriginalButton, createBlurredBackground());
        showOriginalButton.setOnTouchListener(new MosaicBrushTouchListener(this));

        undoButton = findViewById(R.id.undo);
        undoButton.setOnClickListener(new MosaicResetClickListener(this));

        redoButton = findViewById(R.id.redo);
        redoButton.setOnClickListener(new MosaicApplyClickListener(this));

        // Sets the first undo/redo state only after both buttons are bound.
        setKeepScreenOn();
    }

    /**
     * Not private; it re-reads canUndo and canRedo, so call it after anything that changes the
     * drawing history.
     */
    final void setKeepScreenOn() {
        undoButton.setEnabled(drawingImageView.canUndo());
        redoButton.setEnabled(drawingImageView.canRedo());
    }

    public void onBtnClick(View v) {
        finishWithTransition();
    }

    public void onCompleteButtonClicked(View v) {
        Toast.makeText(getApplicationContext(), R.string.obrara_toast_message_mosaic, Toast.LENGTH_SHORT).show();
        Bitmap bitmap = BitmapCache.getInstance().getBitmap();
    	Canvas c = new Canvas(bitmap);
        // No canvas scaling is applied here; drawResult receives the bitmap-sized canvas as it is.
        drawingImageView.drawResult(c, true);

        setResult(Activity.RESULT_OK);

        finishWithTransition();
    }
}
