/*
 * Draws the filter title over the button's image, centred along the bottom edge. Both bitmap
 * setters simply replace the shown image, and setText only resolves a string resource for
 * setTitle.
 */
package com.priralio.pluscamera.obrara.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Filter button of the camera: the filter's sample thumbnail with its title written along the
 * bottom edge.
 */
public class CustomThumbnailButton extends ImageView {
	private String title;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CustomThumbnailButton(Context context) {
		this(context, null);
	}

	public CustomThumbnailButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(Color.WHITE);
		textPaint.setShadowLayer(2f, 0f, 1f, Color.BLACK);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// 12 sp, converted with scaledDensity so the text follows the user's font size setting.
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public void setThumbnailBitmap(Bitmap bitmap) {
		setImageBitmap(bitmap);
	}

	/**
	 * The thumbnail rendered through the selected filter.
	 */
	public void setFilterBitmap(Bitmap bitmap) {
		setImageBitmap(bitmap);
	}

	public void setTitle(String title) {
		this.title = title;
		invalidate();
	}

	public void setText(int resId) {
		setTitle(getResources().getString(resId));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (title != null) {
			// Drawn after super.onDraw so the text sits over the image. The baseline is the
			// descent plus 2 pixels above the bottom, which keeps descenders inside the view, and
			// Align.CENTER makes x the middle of the text.
			canvas.drawText(title, getWidth() / 2f, getHeight() - textPaint.descent() - 2, textPaint);
		}
	}
}
