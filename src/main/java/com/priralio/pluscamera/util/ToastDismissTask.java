package com.priralio.pluscamera.util;

/**
 * Cancels and clears the shared toast.
 */
final class ToastDismissTask implements Runnable
{
    @Override
    public void run()
    {
        // Cancels whatever toast is shared when this runs, then clears the field so the next show
        // has nothing to cancel.
        if (ToastUtil.toast != null)
        {
            ToastUtil.toast.cancel();
            ToastUtil.toast = null;
        }
    }
}
