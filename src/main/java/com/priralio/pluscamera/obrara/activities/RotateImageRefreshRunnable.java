package com.priralio.pluscamera.obrara.activities;

class RotateImageRefreshRunnable
    implements Runnable
{

    RotateImageRefreshRunnable(RotateImageActivity.RotateSaveTask rotatesavetask)
    {
        parent = rotatesavetask;
    }

    @Override
    public void run()
    {
        // Only hides the activity's progress indicator; nothing else is refreshed.
        parent.activity.removeLoadingView();
    }

    final RotateImageActivity.RotateSaveTask parent;
}
