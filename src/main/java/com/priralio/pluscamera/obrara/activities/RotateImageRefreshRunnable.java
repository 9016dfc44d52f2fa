/*
 * Removes the rotate activity's loading view, reaching the activity through the save task this
 * runnable was built with.
 */
package com.priralio.pluscamera.obrara.activities;

class RotateImageRefreshRunnable
    implements Runnable
{

    RotateImageRefreshRunnable(RotateImageActivity.RotateSaveTask rotateSaveTask)
    {
        parent = rotateSaveTask;
    }

    @Override
    public void run()
    {
        parent.activity.removeLoadingView();
    }

    final RotateImageActivity.RotateSaveTask parent;
}
