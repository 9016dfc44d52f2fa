/*
 * Sets up the shared beauty-editing screen. It checks that a cached bitmap exists. Each subclass
 * then inflates its layout and image view, and this class binds the shared seek bars, undo/redo
 * buttons, show-original button and face view. The manual/auto toggle swaps the brush-size bar for
 * an intensity bar, and auto mode calls the subclass's applyEffect, which sends filter requests to
 * the cosmetic processor. The processor's listener is registered only between onResume and
 * onPause. passStart and undoLastPass let each automatic pass roll back the effects of the one
 * before it, and the complete button paints all effects into the cached bitmap before finishing
 * with RESULT_OK.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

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

import com.obrara.imageframework.cosmetic.BeautyEffectImageView;
import com.obrara.imageframework.cosmetic.CosmeticProcessor;
import com.obrara.imageframework.cosmetic.FaceView;
import com.obrara.imageframework.cosmetic.ZoomImageView;
import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.obrara.storage.BitmapCache;
import com.priralio.pluscamera.util.ViewBackgroundUtils;

public abstract class BeautyEffectBaseActivity extends KiwiBaseActivity {
	protected BeautyEffectImageView beautyImageView;
	protected SeekBar brushSizeSeekBar;
	protected SeekBar intensitySeekBar;
	protected ImageView showOriginalButton;
	protected View undoButton;
	protected View redoButton;
	protected ViewGroup activityBackground;
	protected View autoModeButton;
	protected View manualModeButton;
	protected FaceView faceView;
	protected Toast limitToast;
	protected CosmeticProcessor.ProcessListener effectListener;
	/**
	 * Mirrors which mode button is selected: false is manual mode, where dispatchTouchEvent moves
	 * the zoom preview.
	 */
	protected boolean autoMode = false;
	/**
	 * Set when auto mode applies the effect itself. Every touch in manual mode clears it, and
	 * applyAutoMode resets the intensity bar to 0 only while it is false and an undo exists.
	 */
	boolean intensityApplied = false;
	/** True while a filter request runs; the touch listeners then ignore touches. */
	boolean isProcessing = false;
	/** The effect count when the last automatic pass started; no pass has run yet. */
	private int passStart = Integer.MAX_VALUE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without a cached bitmap there is nothing to edit, so the screen closes before any view
		// setup, and the return stops the rest of onCreate.
		if (BitmapCache.getInstance().getBitmap() == null){
			finish();
			return;
		}
		
		// Setup runs only if finish was not requested. Subclasses override clearKeepScreenOn to
		// set their layout and image view first, then call this class's version.
		if (!isFinishing())
			clearKeepScreenOn();
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the image view redo its layout after a configuration change reaches the activity.
        beautyImageView.refreshLayout();
    }


    @Override
    public void onBackPressed() {
        finishWithTransition();
    }

	@Override
	protected void onResume() {
		super.onResume();
		if (effectListener != null) {
			// ///////////////for cosmetic of imageframework /////////////////////
			CosmeticProcessor.getInstance(getApplicationContext()).setProcessListener(effectListener);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// ///////////////for cosmetic of
		// imageframework/////////////////////
		CosmeticProcessor.getInstance(getApplicationContext()).setProcessListener(null);
	}

	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// in manual mode, the zoom preview follows the touch point
		if (!autoMode) {
			// Any touch in manual mode clears intensityApplied, so a later switch to auto can
			// reset the intensity bar.
			intensityApplied = false;
			int top = 0;

			// top is the top of activityBackground's parent, or 0 when that parent is not a View.
			// It is subtracted along with the title height to place the preview, e.g. y 500, title
			// 120 and top 60 give 320.
			ViewParent parent = activityBackground.getParent();
			if (parent != null) {
				if (parent instanceof View) {
					View parentView = (View) parent;
					top = parentView.getTop();
				}
			}

			ZoomImageView zoomImageView = (ZoomImageView) findViewById(R.id.zoom_image_view);
			zoomImageView.setLeftZoom(ev.getX(),
					ev.getY() - findViewById(R.id.layout_title).getHeight()
							- top);
		}
		// The event is always passed on, so the zoom tracking never consumes touches.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Binds the shared controls to the current layout. It needs setContentView done and
	 * beautyImageView set, because it looks up views by id and ends by reading the undo/redo
	 * state.
	 */
	protected void clearKeepScreenOn() {
		limitToast = Toast.makeText(this,
				R.string.beauty_effect_limit_toast, Toast.LENGTH_SHORT);
		faceView = (FaceView) this.findViewById(R.id.face_image_view);
		// The face view gets the cached bitmap and the processor's face info; the subclasses later
		// read eye, forehead, chin and nose rectangles from it.
		faceView.setBitmap(BitmapCache.getInstance().getBitmap());
		faceView.setFaceInfo(CosmeticProcessor.getInstance(getApplicationContext()).getFaceInfo()); 
		brushSizeSeekBar = (SeekBar) this.findViewById(R.id.brush_size_seekbar);
		brushSizeSeekBar.setOnSeekBarChangeListener(new BrushSizeSeekListener(this));

		intensitySeekBar = (SeekBar) this.findViewById(R.id.intensity_seekbar);
		intensitySeekBar.setOnSeekBarChangeListener(new BrushProgressSeekListener(this));

		showOriginalButton = (ImageView) this.findViewById(R.id.show_original);
		ViewBackgroundUtils
				.setBackgroundDrawable(showOriginalButton,
						createBlurredBackground());
		showOriginalButton.setOnTouchListener(new BrushTouchListener(this));
		
		undoButton = this.findViewById(R.id.undo);
		undoButton.setOnClickListener(new ApplyClickListener(this));
		
		redoButton = this.findViewById(R.id.redo);
		redoButton.setOnClickListener(new CancelClickListener(this));

		// The screen starts in manual mode, matching autoMode's initial false.
		manualModeButton = findViewById(R.id.bigeye_effect_menual_button_layout);
		manualModeButton.setSelected(true);
		autoModeButton = findViewById(R.id.bigeye_effect_auto_button_layout);
		autoModeButton.setSelected(false);
		
		// check undo redo button state
		setKeepScreenOn();

	}
	
	/**
	 * Both handlers act only when the mode actually changes, so the event and effect are not sent
	 * again for the current mode.
	 */
	public void onAutoMenuButtonClicked(View view) {
		if(!autoMode)
			applyAutoMode(true);
	}
	public void onMenualMenuButtonClicked(View view) {
		if(autoMode)
			applyAutoMode(false);
	}

	/**
	 * The analytics event is chosen by the concrete subclass and the mode; a subclass not matched
	 * by these checks sends none.
	 */
	private void applyAutoMode(boolean autoMode) {
		if(this instanceof BigEyeEffectActivity) {
			if(true == autoMode) {
				AppMain.sendActionEvent(getApplicationContext(),
						getApplicationContext().getString(R.string.events_code_beauty),
						getApplicationContext().getString(R.string.events_code_beauty_bigeyes),
						getApplicationContext().getString(R.string.events_code_beauty_bigeyes_auto));
			} else {
				AppMain.sendActionEvent(getApplicationContext(),
						getApplicationContext().getString(R.string.events_code_beauty),
						getApplicationContext().getString(R.string.events_code_beauty_bigeyes),
						getApplicationContext().getString(R.string.events_code_beauty_bigeyes_manual));
			}
		} else if (this instanceof BlurEffectActivity) {
			if(true == autoMode) {
				AppMain.sendActionEvent(getApplicationContext(),
						getApplicationContext().getString(R.string.events_code_beauty),
						getApplicationContext().getString(R.string.events_code_beauty_freckle),
						getApplicationContext().getString(R.string.events_code_beauty_freckle_auto));
			} else {
				AppMain.sendActionEvent(getApplicationContext(),
						getApplicationContext().getString(R.string.events_code_beauty),
						getApplicationContext().getString(R.string.events_code_beauty_freckle),
						getApplicationContext().getString(R.string.events_code_beauty_freckle_manual));
			}
		} else if (this instanceof RemoveDarkEffectActivity) {
			if(true == autoMode) {
				AppMain.sendActionEvent(getApplicationContext(),
						getApplicationContext().getString(R.string.events_code_beauty),
						getApplicationContext().getString(R.string.events_code_beauty_DarkCircleRemover),
						getApplicationContext().getString(R.string.events_code_beauty_DarkCircleRemover_auto));
			} else {
				AppMain.sendActionEvent(getApplicationContext(),
						getApplicationContext().getString(R.string.events_code_beauty),
						getApplicationContext().getString(R.string.events_code_beauty_DarkCircleRemover),
						getApplicationContext().getString(R.string.events_code_beauty_DarkCircleRemover_manual));
			}
		} else if (this instanceof SlimFaceEffectActivity) {
			if(true == autoMode) {
				AppMain.sendActionEvent(getApplicationContext(),
						getApplicationContext().getString(R.string.events_code_beauty),
						getApplicationContext().getString(R.string.events_code_beauty_Slimmer),
						getApplicationContext().getString(R.string.events_code_beauty_Slimmer_auto));
			} else {
				AppMain.sendActionEvent(getApplicationContext(),
						getApplicationContext().getString(R.string.events_code_beauty),
						getApplicationContext().getString(R.string.events_code_beauty_Slimmer),
						getApplicationContext().getString(R.string.events_code_beauty_Slimmer_manual));
			}
		}

		
		beautyImageView.setAuto(autoMode);
        // The parameter shadows the field, so the field is written through
        // BeautyEffectBaseActivity.this.
        BeautyEffectBaseActivity.this.autoMode = autoMode;
        manualModeButton.setSelected(!autoMode);
        autoModeButton.setSelected(autoMode);
        
        // If edits exist and auto mode has not applied its own pass, the intensity bar starts
        // again from 0.
        if (beautyImageView.canUndo() && !intensityApplied)
        	intensitySeekBar.setProgress(0);
		
        // Auto mode hides undo/redo and swaps the brush-size bar for the intensity bar. With
        // nothing to undo yet, it applies the effect at once at the bar's current value.
        if( autoMode ) {
        	redoButton.setVisibility(View.INVISIBLE);
			undoButton.setVisibility(View.INVISIBLE);
			findViewById(R.id.seek_bar).setVisibility(View.GONE);
			findViewById(R.id.intensity_bar).setVisibility(View.VISIBLE);
			if (!beautyImageView.canUndo()) {
				intensityApplied = true;
				applyEffect(intensitySeekBar.getProgress());
			}
		} else {
			// Back in manual mode, the undo/redo enabled states are refreshed from the image view
			// before the buttons are shown again.
			setKeepScreenOn();
			redoButton.setVisibility(View.VISIBLE);
			undoButton.setVisibility(View.VISIBLE);
			findViewById(R.id.seek_bar).setVisibility(View.VISIBLE);
			findViewById(R.id.intensity_bar).setVisibility(View.GONE);
        }
	}

	/**
	 * Enables undo and redo to match what the image view can currently undo or redo.
	 */
	protected void setKeepScreenOn() {
		undoButton.setEnabled(beautyImageView.canUndo());
		redoButton.setEnabled(beautyImageView.canRedo());
	}

	public void onBtnClick(View v) {
		finishWithTransition(); 
	}

	public void onCompleteButtonClicked(View target) {
		// Effects are drawn straight onto the shared cached bitmap, so it must be mutable, since
		// Canvas throws for an immutable bitmap.
		final Bitmap bitmap = BitmapCache.getInstance().getBitmap();
		Canvas canvas = new Canvas(bitmap);
		beautyImageView.drawEffect(canvas, true);
		setResult(RESULT_OK);
		finishWithTransition();
	}

	// applies the automatic effect at the given intensity
	protected abstract void applyEffect(int progress);

	/**
	 * Rolls back the previous automatic pass: the effects recorded since it started, however many
	 * regions it filtered. Effects made before it stay.
	 */
	protected void undoLastPass() {
		// passStart starts at Integer.MAX_VALUE, so the first call undoes nothing and records,
		// say, 3. If that pass adds two effects, the next call undoes back to 3 and records 3
		// again.
		while (beautyImageView.getEffectCount() > passStart)
			beautyImageView.undo();
		passStart = beautyImageView.getEffectCount();
	}


}
