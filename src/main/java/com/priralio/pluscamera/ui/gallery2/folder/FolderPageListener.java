/*
 * Position listener tied to a layout view; onPositionChanged does nothing, so position changes
 * have no effect here.
 */
package com.priralio.pluscamera.ui.gallery2.folder;

import com.priralio.pluscamera.ui.gallery2.PositionListener;

/**
 * Ignores position changes.
 *
 */
class FolderPageListener implements PositionListener {

    final CameraFolderLayoutView outer;
    FolderPageListener(CameraFolderLayoutView layoutView) { 
    	outer = layoutView; 
    }

    @Override
    public void onPositionChanged(int position) {
    }

};
