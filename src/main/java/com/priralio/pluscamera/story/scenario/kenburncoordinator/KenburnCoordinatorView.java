/*
 * Shows a bitmap scaled to fit the view and keeps a crop selection over it in bitmap coordinates.
 * setCropState supplies the bitmap, crop and bounds and links a KenburnCoordinatorHighlightView.
 * onDraw lazily builds screenMatrix (bitmap to view) and its inverse, maps the crop to screen
 * space into cropRect and reports it to the CropListener. Touches are mapped back through the
 * inverse, so drags move the crop in bitmap units. The highlight view calls drawOverlay to paint
 * the frame, handle and shade from the rectangles the last onDraw left.
 */
package com.priralio.pluscamera.story.scenario.kenburncoordinator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.obrara.imageframework.util.ImageOrientation;
import com.obrara.imageframework.view.ZoomAndCropImageView;
import com.obrara.precondition.Logger;
import com.priralio.pluscamera.R;

/**
 * Kenburncoordinator View 화면의 크롭 영역 위치를 HighlightView로 설정할 수 있다.
 */
public class KenburnCoordinatorView extends ZoomAndCropImageView {
	private static final String TAG = KenburnCoordinatorView.class.getSimpleName();

	private enum CropTouchMode { NONE, MOVE }

	private RectF imageBounds = new RectF();
	private RectF canvasBounds = new RectF();
	private RectF screenImageRect = new RectF();
	private RectF cropRect = new RectF();
	private Rect cropRectInt = new Rect();
	private Rect cropRectOut = new Rect();

	/**
	 * Crop selection in bitmap coordinates; created by setCropState or, failing that, by the first
	 * draw as the whole bitmap.
	 */
	private CropSelection cropTransform = null;
	/**
	 * Bitmap-to-view mapping and its inverse; both null means they are rebuilt on the next draw,
	 * and touches are ignored until then.
	 */
	private Matrix screenMatrix = null;
	private Matrix inverseMatrix = null;

	private int rotationDegrees = 0;
	private boolean edgeDrag = false;
	/**
	 * Set by onLayout so the next draw rebuilds the matrices with the new view size.
	 */
	private boolean layoutPending = false;

	private float lastX = 0f;
	private float lastY = 0f;
	private float spotlightX = 0f;
	private float spotlightY = 0f;
	private boolean spotlightEnabled = false;
	private boolean ratio16x9 = false;

	private int shadeColor = 0x99000000;
	private int minCropSide = 90;
	private int touchTolerance = 40;

	/**
	 * Guards the one-time resize of collageBitmap to the on-screen crop size.
	 */
	private boolean firstDraw = true;

	private boolean designTheme = false;
	private Drawable frameDrawable;
	private Drawable handleDrawable;
	private Bitmap collageBitmap;

	private boolean cropChanged = false;

	private Bitmap displayBitmap;

	private Paint shadePaint = new Paint();

	private CropTouchMode touchMode = CropTouchMode.NONE;

	private KenburnCoordinatorHighlightView highlightView;

	private CropListener listener;

	public KenburnCoordinatorView(Context context, AttributeSet attrs) {
		super(context, attrs);

		Resources res = context.getResources();
		// ui size constants 정의
		minCropSide = (int) res.getDimension(R.dimen.crop_min_side);
		touchTolerance = (int) res.getDimension(R.dimen.crop_touch_tolerance);

		// drawable 정의
		frameDrawable = res.getDrawable(R.drawable.bg_frame_movie_diary_edit);
		handleDrawable = res.getDrawable(R.drawable.ic_start_point);

		// 나머지 색칠
		shadePaint.setColor(shadeColor);
		shadePaint.setStyle(Paint.Style.FILL);

		// spotlight on by default
		spotlightEnabled = true;
	}

	/**
	 * The highlight view gets the ratio flag and bitmap here, so this must run before either view
	 * handles touches. The crop and bounds go to an existing selection or build a new one; both
	 * paths clear the matrices so the next draw rebuilds them with the new rotation.
	 */
	public void setCropState(KenburnCoordinatorHighlightView highlightView, Bitmap bitmap, RectF targetRect, RectF cropBounds, int rotation, boolean ratio) {
		displayBitmap = bitmap;
		ratio16x9 = ratio;
		this.highlightView = highlightView;
		this.highlightView.setRatio(ratio16x9);

		if (cropTransform != null) {
			RectF crop = cropTransform.getCropRect();
			RectF image = cropTransform.getBounds();

			// crop effect을 새 이미지에 적용하여도 같은 영역이 나오게 한다.
			if (crop != targetRect || image != cropBounds || rotationDegrees != rotation) {
				rotationDegrees = rotation;
				cropTransform.update(targetRect, cropBounds);
				clearMatrices();
			}
		} else {
			rotationDegrees = rotation;
			cropTransform = new CropSelection(cropBounds, targetRect, 0);
			clearMatrices();
		}

		this.highlightView.setBitmap(displayBitmap);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		// Before the first successful draw there are no matrices, and the event is consumed but
		// does nothing.
		if(screenMatrix != null  &&  inverseMatrix != null) {
			float[] pt = {x, y};
			// Touch points are mapped into bitmap coordinates, so the deltas given to moveBy are
			// in bitmap units, not pixels.
			inverseMatrix.mapPoints(pt);

			x = pt[0];
			y = pt[1];

			switch(event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					if(touchMode == CropTouchMode.NONE) {
						// A press outside the crop stores the result of setEdgeMask(16) in
						// edgeDrag; the mask goes back to 0 on UP.
						if(!cropTransform.contains(x, y)) {
							edgeDrag = cropTransform.setEdgeMask(16);
						}

						lastX = x;
						lastY = y;

						touchMode = CropTouchMode.MOVE;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// 이미지 카테고리가 16:9 이 아닌 경우에만 동작
					// 16:9저장일 경우에는 하이라이트뷰로 동작한다.
					if(!ratio16x9) {
						if(touchMode == CropTouchMode.MOVE) {
							// Incremental delta since the previous event; lastX and lastY advance
							// below so each step is applied once.
							float dx = x - lastX;
							float dy = y - lastY;
							cropTransform.moveBy(dx, dy);

							// Stays true until a caller runs clearCropChanged.
							cropChanged = true;
							lastX = x;
							lastY = y;
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					Logger.debug("mIsRatio_16_9 = " + ratio16x9);

					if(touchMode == CropTouchMode.MOVE) {
						cropTransform.setEdgeMask(0);
						edgeDrag = false;

						lastX = x;
						lastY = y;

						touchMode = CropTouchMode.NONE;

					}
					break;
			}

			invalidate();
		}

		// Returning true keeps this view receiving the rest of the gesture.
		return true;
	}

	private void resetCrop() {
		Log.w(TAG, "crop reset called");

		touchMode = CropTouchMode.NONE;

		cropTransform = null;
		rotationDegrees = 0;
		edgeDrag = false;

		clearMatrices();
	}

	private void clearMatrices() {
		screenMatrix = null;
		inverseMatrix = null;

		invalidate();
	}

	public void setWallpaperSpotlight(float x, float y) {
		spotlightX = x;
		spotlightY = y;

		// Only positive coordinates turn the spotlight on; nothing here turns it off.
		if(spotlightX > 0 && spotlightY > 0) {
			spotlightEnabled = true;
		}
	}

	public boolean isCropChanged() {
		return cropChanged;
	}

	public void clearCropChanged() {
		cropChanged = false;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Logger.debug(left + ", " + top + ", " + right + ", " + bottom);

		// Matrices are not cleared here but in onDraw, and only while a bitmap is set.
		layoutPending = true;
		invalidate();
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
	}

	@Override
	public void onDraw(Canvas canvas) {

		if (displayBitmap != null) 
		{
			if(layoutPending)
			{
				layoutPending = false;
				clearMatrices();
			}

			// Both rectangles are rebuilt every draw, so a view size change reaches fitRect as
			// soon as the matrices are cleared.
			imageBounds = new RectF(0, 0, displayBitmap.getWidth(), displayBitmap.getHeight());
			canvasBounds = new RectF(0, 0, getWidth(), getHeight());

			// Without a prior setCropState the crop defaults to the whole bitmap; resetCrop also
			// nulls the matrices so they are built just below.
			if(cropTransform == null){
				resetCrop();
				cropTransform = new CropSelection(imageBounds, imageBounds, 0);
			}

			// Bitmap to Canvas matrix 생성 실패시 draw작업 중단
			if(screenMatrix == null || inverseMatrix == null) {
				screenMatrix = new Matrix();
				screenMatrix.reset();

				// On failure the draw stops before the image is drawn, and the next draw tries
				// again because screenMatrix stays null.
				if(! CropUtils.fitRect(screenMatrix, imageBounds, canvasBounds, rotationDegrees)) {
					Logger.error("failed to get screen matrix");
					screenMatrix = null;
					return;
				}

				inverseMatrix = new Matrix();
				inverseMatrix.reset();

				if(! screenMatrix.invert(inverseMatrix)) {
					Logger.error("could not invert display matrix");
					inverseMatrix = null;
					return;
				}

				// Screen-pixel limits become bitmap units: with a 2000-pixel-wide bitmap fitted
				// into 1000 pixels the inverse scale is 2, so a 90-pixel minimum side becomes 180.
				cropTransform.setMinSide(inverseMatrix.mapRadius(minCropSide));
				cropTransform.setTouchTolerance(inverseMatrix.mapRadius(touchTolerance));
			}

			screenImageRect.set(imageBounds);
			screenMatrix.mapRect(screenImageRect);

			super.onDraw(canvas);
			Logger.debug("Real canvas to Screen size " + canvas.getWidth() + ", " + canvas.getHeight());
			Logger.debug("Real mBitmap to Screen size " + displayBitmap.getWidth() + ", " + displayBitmap.getHeight());

			// cropRect is refilled from the selection each draw and then mapped in place to screen
			// coordinates.
			cropTransform.copyCropTo(cropRect);

			Logger.debug("Real Crop Bound :" + cropRect.left + ", " + cropRect.top + ", " + cropRect.right + ", " + cropRect.bottom);
			// mapRect is evaluated first, so the crop is mapped to screen on every draw whatever
			// firstDraw holds; only the collage resize is limited to once.
			if((screenMatrix.mapRect(cropRect) && firstDraw)) 
			{
				// 콜라쥬 이미지를 화면상의 크롭영역의 Width, Height 값으로 다시 Resize한다.
				firstDraw = false; // 한번만 수행
				try {
					if(collageBitmap != null) 
					{
						Bitmap resized = ImageOrientation.resizeBitmap(collageBitmap, (int)(cropRect.right - cropRect.left), (int)(cropRect.bottom - cropRect.top));

						Logger.info("mCollageBitmap size = " + collageBitmap.getWidth() + ",  " + collageBitmap.getHeight());

						// The old collage bitmap is recycled and replaced by the resized one, so
						// callers must not keep using the bitmap they passed to setCollageBitmap.
						collageBitmap.recycle();
						collageBitmap = resized;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Logger.debug("Scaled crop to Screen :" + cropRect.left + ", " + cropRect.top + ", " + cropRect.right + ", " + cropRect.bottom);

			Logger.debug("Scaled image to Screen :" + screenImageRect.left + ", " + screenImageRect.top + ", " + screenImageRect.right + ", " + screenImageRect.bottom);

			// Called on every draw with no null check, so setCropListener must run before a bitmap
			// is drawn.
			listener.onCropChanged(cropRect, screenImageRect);
		}
	}

	public void setCropListener(CropListener listener) {
		this.listener = listener;
	}

	/**
	 * Uses cropRect and screenImageRect as the last onDraw left them, in screen coordinates; with
	 * designTheme on, collageBitmap must be set.
	 */
	public void drawOverlay(Canvas canvas) {
		// design theme 적용 시 콜라쥬 이미지 오버레이 한다.
		if(designTheme) {
			RectF src = new RectF(0, 0, collageBitmap.getWidth(), collageBitmap.getHeight());

			Matrix collageMatrix = new Matrix(inverseMatrix);
			// The collage is stretched to fill the on-screen crop, ignoring its own aspect ratio.
			collageMatrix.setRectToRect(src, cropRect, Matrix.ScaleToFit.FILL);

			canvas.drawBitmap(collageBitmap, collageMatrix, null);
		}

		cropRect.roundOut(cropRectInt);
		frameDrawable.setBounds(cropRectInt);
		frameDrawable.draw(canvas);

		cropRect.roundOut(cropRectOut);
		// Centres the handle on the crop: for a crop from 100 to 300 and a 40-pixel handle, left
		// is 100 + 100 - 20 = 180.
		int left = cropRectOut.left + (cropRectOut.right   - cropRectOut.left) / 2 - handleDrawable.getIntrinsicWidth() / 2;
		int top  = cropRectOut.top  + (cropRectOut.bottom  - cropRectOut.top)  / 2 - handleDrawable.getIntrinsicHeight() / 2;
		handleDrawable.setBounds(left, top, left + handleDrawable.getIntrinsicWidth(), top + handleDrawable.getIntrinsicHeight());
		handleDrawable.draw(canvas);

		// 이미지 카테고리가 16:9가 아닌 경우에만 shade처리한다.
		if(!ratio16x9) {
			// Darkens the image area outside the crop.
			CropUtils.drawDimOverlay(canvas, shadePaint, cropRect, screenImageRect);
		}
	}


	public void setCollageBitmap(Bitmap bitmap) {
		collageBitmap = bitmap;
	}

	public void setDesignTheme(boolean theme) {
		designTheme = theme;
	}

	public void recycleCollage() {
		if(collageBitmap != null && ! collageBitmap.isRecycled()) {
			collageBitmap.recycle();
			collageBitmap = null;
		}
	}
}
