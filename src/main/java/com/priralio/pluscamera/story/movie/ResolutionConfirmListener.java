/*
 * Done handler of the resolution dialog. If a code was picked (pollCount not -1) and no creation
 * is running, codes 4, 5 and 6 start creation at FHD, HD and NHD, and the code is saved to
 * preferences.
 */
package com.priralio.pluscamera.story.movie;

import android.view.View;

import com.obrara.multimedia.canvas.Surface;
import com.priralio.pluscamera.story.service.VideoCreationService;
import com.priralio.pluscamera.util.PreferenceUtil;

class ResolutionConfirmListener implements MovieResolutionDialog.DoneListener{

    final ResolutionClickListener parent;
    ResolutionConfirmListener(ResolutionClickListener parent){
        this.parent = parent;
    }
    @Override
    public void onDoneClick(View v) {
        // pollCount -1 means nothing was chosen, and a running creation blocks a second start.
        if(parent.parent.pollCount != -1  && !VideoCreationService.isRunning()){

            switch(parent.parent.pollCount){
                case 4: 
                    parent.parent.startVideoCreation(Surface.FHD, false);
                    break;
                case 5:
                    parent.parent.startVideoCreation(Surface.HD, false);
                    break;
                case 6:
                    parent.parent.startVideoCreation(Surface.NHD, false);
                    break;
            }
            // A code other than 4, 5 or 6 starts nothing but is still saved.
            PreferenceUtil.saveResolution(parent.parent.pollCount);
        }
    }
}
