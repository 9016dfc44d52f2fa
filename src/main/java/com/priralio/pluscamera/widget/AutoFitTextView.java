/*
 * Shrinks the text size one pixel at a time until the text fits the view's width, staying between
 * a 10 px minimum and a maximum taken from the size the view starts with. Fitting runs on text
 * changes, on width changes and on each measure pass. Each run restarts from the maximum, so text
 * can grow back when there is room.
 */
package com.priralio.pluscamera.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.priralio.pluscamera.util.DisplayUtils;

public class AutoFitTextView extends TextView {
	
	private boolean autoFitEnabled = true; // 오토핏 사용 유무  
	
	private float minTextSize;
	private float maxTextSize;
	
	public AutoFitTextView(Context context) {
		super(context);
		initTextSizes();
	}
	
	public AutoFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		DisplayUtils.getScreenWidth(context);
		DisplayUtils.getScreenHeight(context);
		initTextSizes();
	}
	
	private void initTextSizes() {
		// getTextSize is in pixels, so both limits and every setTextSize call below use
		// COMPLEX_UNIT_PX.
		maxTextSize = getTextSize();
		minTextSize = 10.0F;
	}
	
	@SuppressLint("NewApi") 
	private void fitTextToWidth(String text, int textViewWidth) {
		if (!autoFitEnabled) {
			return;
		}
		
		// getMaxLines needs Jelly Bean, and a width of 0 or less means the view has not been laid
		// out yet, as when text is set before layout.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || textViewWidth <= 0) {
			return;
		}

		int maxLine = getMaxLines();
		int screenWidth = textViewWidth;
		
		// 한 라인인 경우에 대해 폰트 사이즈를 구함 
		int maxWidth = 0;
		// With several lines the budget is lines times the line width less twice the maximum size:
		// 2 lines, width 320, padding 20 and max 40 give 2 × (300 − 80) = 440. The long product
		// and clamp keep a huge maxLine, such as Integer.MAX_VALUE, from overflowing.
		if (maxLine > 1) {
			// 줄바꿈이 들어가 있을 경우 
			maxWidth = (int)Math.min(Integer.MAX_VALUE, (long)maxLine * (screenWidth - getPaddingLeft() - getPaddingRight() - (int)(maxTextSize * 2.0F)));
		} else {
			maxWidth = screenWidth - getPaddingLeft() - getPaddingRight();
		}

		float textSize = maxTextSize;

		// Starts at the maximum so the paint measures at full size before any shrinking.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		
		// The paint is measured again after each setTextSize; once the minimum is reached the loop
		// stops, even if the text still overflows.
		while (textSize > minTextSize && getPaint().measureText(text) > maxWidth) {
			textSize--;
			if (textSize <= minTextSize) {
				textSize = minTextSize;
				break;
			}
			setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		// Applies the final size, which is needed when the loop broke at the minimum without
		// setting it.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}
	
	@Override
	protected void onTextChanged(final CharSequence text, final int start,
			final int before, final int after) {
		fitTextToWidth(text.toString(), getWidth());
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only the width affects the fit, so height-only changes skip the work.
		if (w != oldw) {
			fitTextToWidth(getText().toString(), w);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int width = MeasureSpec.getSize(widthMeasureSpec);
		
		fitTextToWidth(getText().toString(), width);
	}

	public float getMinTextSize() {
		return minTextSize;
	}

	public void setMinTextSize(int minTextSize) {
		this.minTextSize = minTextSize;
	}

	public float getMaxTextSize() {
		return maxTextSize;
	}

	public void setMaxTextSize(int maxTextSize) {
		this.maxTextSize = maxTextSize;
	}
	
	

}
