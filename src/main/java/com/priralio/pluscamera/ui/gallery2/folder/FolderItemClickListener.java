/*
 * Handles a click on a folder entry: it stores the position as the layout view's groupPosition,
 * gets the offset of that group's row 0 and reports the selection to selectionListener with the
 * constant 3 and false.
 */
package com.priralio.pluscamera.ui.gallery2.folder;

import android.view.View;

/**
 * This listener handles clicks on folder items.
 *
 */
class FolderItemClickListener implements FolderClickListener {

    final CameraFolderLayoutView outer;
    FolderItemClickListener(CameraFolderLayoutView layoutView) { 
    	outer = layoutView; 
    }

    @Override
    public void onItemClicked(View folder, View content, int position) {
        outer.groupPosition = position;
        int offset = outer.getRowOffset(outer.groupPosition, 0);
        if (outer.selectionListener != null) {
            outer.selectionListener.onItemSelected(folder, content, outer.groupPosition, offset,
                    0, 3, false);
        }
    }
};
