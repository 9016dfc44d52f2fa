/*
 * Shows Android toasts, mostly through one static toast field, so showing a new message first
 * cancels whichever shared toast is still on screen. showToast also posts a ToastDismissTask,
 * which cancels and clears that field after a fixed delay unless another shared toast has replaced
 * it. showCustomToast, showRotatedToast and showToastCentered rely on the toast's own duration
 * instead. makeToast and showSizedToast build standalone toasts that neither cancel nor replace
 * the shared one.
 */
package com.priralio.pluscamera.util;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.pluscamera.R;

public class ToastUtil
{
    /**
     * Holds the most recent shared toast; ToastDismissTask compares against it and sets it to
     * null, and null means there is nothing to cancel.
     */
    static Toast toast;

    public ToastUtil()
    {

    }

    /**
     * Show Toast Message
     * 
     * @param cxt
     *            Context
     * @param message
     *            message
     */
    public static void showToast(Context cxt, String message)
    {
        // Defaults to Toast.LENGTH_SHORT with the text centered.
        showToast(cxt, message, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    public static void showToast(Context cxt, int messageId)
    {
        showToast(cxt, cxt.getString(messageId));
    }
    
    /**
     * Works like showToast with LENGTH_LONG and centered text, but schedules no early dismissal,
     * so the toast stays for the full long duration unless another shared toast replaces it.
     */
    public static void showToastCentered(Context cxt, int messageId) {
    	String message = cxt.getString(messageId);


		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(cxt, message, Toast.LENGTH_LONG);
		// The message view is looked up by android.R.id.message; when it is missing or not a
		// TextView, the gravity step is skipped.
		View v = toast.getView().findViewById(android.R.id.message);
		if (v != null && v instanceof TextView) {
			TextView tv = (TextView) v;
			tv.setGravity(Gravity.CENTER);
		}
		toast.setText(message);
		toast.show();
	}

    /**
     * Long Toast Message
     * 
     * @param cxt
     *            Context
     * @param message
     *            message
     */
    public static void showLongToast(Context cxt, String message)
    {
        showToast(cxt, message, Toast.LENGTH_LONG, Gravity.CENTER);
    }

    public static void showLongToast(Context cxt, int messageId)
    {
        showLongToast(cxt, cxt.getString(messageId));
    }
    
	/**
	 * Builds a standalone toast with the given text gravity, shows it at once and returns it so
	 * the caller can cancel it; the shared field is not touched.
	 */
	public static Toast makeToast(Context cxt, int messageId, int duration, int gravity) {
    	Toast tastyToast = Toast.makeText(cxt, messageId, duration);
    	View v = tastyToast.getView().findViewById(android.R.id.message);
    	if(v != null && v instanceof TextView){
    		TextView tv = (TextView)v;
    		tv.setGravity(gravity);
    	}
    	tastyToast.show();
    	return tastyToast;
    }

    /**
     * centerVertical is applied as the gravity of the message text, not of the toast window.
     */
    public static void showToast(Context cxt, String message, int length,
            int centerVertical)
    {
        if (toast != null)
        {
            toast.cancel();
        }
        toast = Toast.makeText(cxt, message, length);
        View v = toast.getView().findViewById(android.R.id.message);
        if (v != null && v instanceof TextView)
        {
            TextView tv = (TextView) v;
            tv.setGravity(centerVertical);
        }
        toast.show();
        // Cancels after 1000 ms for LENGTH_SHORT and 2000 ms otherwise, unless another shared
        // toast has been shown by then.
        scheduleToastDismiss(length == Toast.LENGTH_SHORT ? 1000 : 2000);       
    }

    /**
     * Cancels the current toast after the given delay
     * 
     * @param delay
     *            delay in milliseconds
     */
    private static void scheduleToastDismiss(long delay)
    {
        // new Handler() binds to the calling thread's Looper, so showToast must run on a thread
        // that has one, normally the main thread. The task captures the toast current at posting
        // time, which keeps an older timer from cancelling a later toast.
        new Handler().postDelayed(new ToastDismissTask(toast), delay);
    }

    /**
     * Sizes the message TextView to the measured width of the text, rounded up, and places the
     * toast using centerVertical as window gravity plus the x and y offsets.
     */
    public static void showSizedToast(Context cxt, int messageId, int length,
            int centerVertical, int x, int y)
    {
        Toast tastyToast = Toast.makeText(cxt, messageId, length);
        View v = tastyToast.getView().findViewById(android.R.id.message);

        if (v != null && v instanceof TextView)
        {
            TextView tv = (TextView) v;
            tv.setGravity(Gravity.CENTER);
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(tv.getTextSize());
            // Measures with a fresh anti-aliased Paint at the TextView's text size; a width of
            // 212.3 pixels, for example, becomes 213.
            int textLength = (int) (Math.ceil(textPaint.measureText(cxt
                    .getString(messageId))));
            ViewGroup.LayoutParams params = tv.getLayoutParams();
            params.width = textLength;
        }
        tastyToast.setGravity(centerVertical, x, y);
        tastyToast.show();
    }
    
    /**
     * Same as the resource version, but measures the given string.
     */
    public static void showSizedToast(Context cxt, String message, int length,
            int centerVertical, int x, int y)
    {
        Toast tastyToast = Toast.makeText(cxt, message, length);
        View v = tastyToast.getView().findViewById(android.R.id.message);
        if (v != null && v instanceof TextView)
        {
            TextView tv = (TextView) v;
            tv.setGravity(Gravity.CENTER);
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(tv.getTextSize());
            int textLength = (int) (Math.ceil(textPaint.measureText(message)));
            ViewGroup.LayoutParams params = tv.getLayoutParams();
            params.width = textLength;
        }
        tastyToast.setGravity(centerVertical, x, y);
        tastyToast.show();
    }

    /**
     * Replaces the shared toast with one built from video_toast_layout, whose root is cast to
     * TextView, given the standard toast frame and anchored bottom-centre, raised by yOffset.
     */
    public static void showCustomToast(Context cxt, int resString, int yOffset,
            int duration)
    {
        if (toast != null)
        {
            toast.cancel();
        }
        toast = new Toast(cxt);
        LayoutInflater mInflater = LayoutInflater.from(cxt);
        TextView v = (TextView) mInflater.inflate(R.layout.video_toast_layout,
                null);
        v.setText(resString);
        v.setBackgroundResource(android.R.drawable.toast_frame);
        toast.setView(v);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * String variant of the custom toast; the layout steps match the resource version.
     */
    public static void showCustomToast(Context cxt, String resString,
            int yOffset, int duration)
    {
        if (toast != null)
        {
            toast.cancel();
        }
        toast = new Toast(cxt);
        LayoutInflater mInflater = LayoutInflater.from(cxt);
        TextView v = (TextView) mInflater.inflate(R.layout.video_toast_layout,
                null);
        v.setText(resString);
        v.setBackgroundResource(android.R.drawable.toast_frame);
        toast.setView(v);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * Builds a landscape toast whose text sits at child 0 of child 0 of the inflated root. That
     * first child is widened to 80 percent of the screen width and then rotated 90 degrees.
     */
    public static void showRotatedToast(Context cxt, int resString,
            int duration)
    {
        if (toast != null)
        {
            toast.cancel();
        }
        toast = new Toast(cxt);
        LayoutInflater mInflater = LayoutInflater.from(cxt);
        ViewGroup group = (ViewGroup) (mInflater.inflate(
                R.layout.video_toast_layout_landscape, null));
        ViewGroup viewGroup = (ViewGroup) group.getChildAt(0);
        TextView textView = (TextView) viewGroup.getChildAt(0);
        textView.setBackgroundResource(android.R.drawable.toast_frame);
        textView.setText(resString);
        float width = DisplayUtils.getScreenWidth(cxt) * 0.8f;       
        group.getChildAt(0).getLayoutParams().width = (int) width;
        int height = DisplayUtils.getScreenHeight(cxt);
        // For a screen DisplayUtils reports as 1080 by 1920, the width is 864 and the pivot is
        // (432, 1920), and the view is then shifted by (-432, -960).
        group.getChildAt(0).setPivotX(width * 0.5f);
        group.getChildAt(0).setPivotY(height);
        group.getChildAt(0).setRotation(90);               
        group.getChildAt(0).setTranslationX(-0.5f * width);
        group.getChildAt(0).setTranslationY(-0.5f * height);       
        toast.setView(group);
        toast.setGravity(Gravity.BOTTOM , 0, 0);
        toast.setDuration(duration);
        toast.show();
    }
    
    /**
     * String variant of showRotatedToast, with the same layout and rotation steps.
     */
    public static void showRotatedToast(Context cxt, String resString,
            int duration)
    {
        if (toast != null)
        {
            toast.cancel();
        }
        toast = new Toast(cxt);
        LayoutInflater mInflater = LayoutInflater.from(cxt);
        ViewGroup group = (ViewGroup) (mInflater.inflate(
                R.layout.video_toast_layout_landscape, null));
        ViewGroup viewGroup = (ViewGroup) group.getChildAt(0);
        TextView textView = (TextView) viewGroup.getChildAt(0);
        textView.setBackgroundResource(android.R.drawable.toast_frame);
 
        textView.setText(resString);
        float width = DisplayUtils.getScreenWidth(cxt) * 0.8f;       
        group.getChildAt(0).getLayoutParams().width = (int) width;
        int height = DisplayUtils.getScreenHeight(cxt);
        group.getChildAt(0).setPivotX(width * 0.5f);
        group.getChildAt(0).setPivotY(height);
        group.getChildAt(0).setRotation(90);
        group.getChildAt(0).setTranslationX(-0.5f * width);
        group.getChildAt(0).setTranslationY(-0.5f * height);
        toast.setView(group);
        toast.setGravity(Gravity.BOTTOM , 0, 0);
        toast.setDuration(duration);
        toast.show();
    }
}
