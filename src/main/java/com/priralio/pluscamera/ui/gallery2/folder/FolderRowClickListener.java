/*
 * Click handler for a list cell: it reads the position stored on the RowItemView, makes it the
 * layout view's groupPosition and reports it to selectionListener with no folder view, zero
 * offsets and the constant 1.
 */
package com.priralio.pluscamera.ui.gallery2.folder;

import android.view.View;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.ui.gallery2.RowItemView;

/**
 * 
 * 리스트 각각의 cell 에 대한 클릭핸들러 
 * 
 */
class FolderRowClickListener implements View.OnClickListener {
    final CameraFolderLayoutView outer;
    FolderRowClickListener(CameraFolderLayoutView layoutView) { 
    	outer = layoutView; 
    }

    @Override
    public void onClick(View view) {
        // The cast means this handler must be set only on RowItemView instances; their position
        // comes from setPosition in FolderContentAdapter.getView.
        int pos = ((RowItemView)view).getPosition();
        Logger.log("positon : " + pos);
        outer.groupPosition = pos;

        if (outer.selectionListener != null) {
            outer.selectionListener.onItemSelected(null, view, outer.groupPosition, 0, 0,
                    1, false);
        }
    }
};
