/*
 * Keeps at most one tracked toast in a static field and cancels it before showing another. The
 * rotated form goes through ToastUtil and is not stored, so a later call cannot cancel it.
 * showToast and showCustomToast only forward to the other methods.
 */
package com.priralio.pluscamera.obrara.views;

import android.content.Context;
import android.widget.Toast;

import com.priralio.pluscamera.util.ToastUtil;

/**
 * Toasts that replace the one still showing. The rotated form is for landscape screens.
 */
public class CustomToast {
    private static Toast toast;

    public static void show(Context context, int resId, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, resId, duration);
        toast.show();
    }

    public static void showRotated(Context context, int resId, int duration) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        ToastUtil.showRotatedToast(context, resId, duration);
    }

    public static void showToast(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showCustomToast(Context context, int resId, int duration) {
        showRotated(context, resId, duration);
    }
}
