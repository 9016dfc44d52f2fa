package com.priralio.pluscamera.util;

import android.widget.Toast;

/**
 * Cancels and clears the shared toast it was scheduled for.
 */
final class ToastDismissTask implements Runnable
{
    final Toast toast;

    ToastDismissTask(Toast toast)
    {
        this.toast = toast;
    }

    @Override
    public void run()
    {
        // Cancels the toast only while it is still the shared one, then clears the field so the
        // next show has nothing to cancel. A toast shown since keeps its own time.
        if (ToastUtil.toast == toast)
        {
            ToastUtil.toast.cancel();
            ToastUtil.toast = null;
        }
    }
}
