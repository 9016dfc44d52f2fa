/*
 * Two-button dialog callback for the photo install screen: the right button opens a store through
 * StoreLauncher and finishes the activity, while the left button does nothing here.
 */
package com.priralio.pluscamera.story.movie;

import android.view.View;

import com.priralio.pluscamera.util.StoreLauncher;
import com.priralio.pluscamera.widget.dialog.TwoButtonDialog;

class PhotoInstallConfirmListener implements TwoButtonDialog.TwoButtonClickListener {
    
    final MovieEditPhotoInstallActivity activity;
    
    PhotoInstallConfirmListener(MovieEditPhotoInstallActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view, boolean isRightClicked) {
        
        if (isRightClicked) {
            StoreLauncher.openUPhotoOrUStore(activity);
            activity.finish();
        }
    }
    
}
