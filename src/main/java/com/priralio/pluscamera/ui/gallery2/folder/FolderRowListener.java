/*
 * Handles taps on item views inside content rows: the row index within the current group becomes
 * an offset through getRowOffset, and the item is reported to selectionListener with the constant
 * 2. Long clicks pass true and plain clicks pass false; check changes are ignored.
 */
package com.priralio.pluscamera.ui.gallery2.folder;

import android.view.View;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.ui.gallery2.GalleryRow;

/**
 * 
 * 리스트 각 행의 아이템(sub item)에 대한 클릭 리스너 
 * 
 */
class FolderRowListener implements GalleryRow.RowItemListener {
    final CameraFolderLayoutView outer;
    FolderRowListener(CameraFolderLayoutView layoutView) { 
    	outer = layoutView; 
    }

    /**
     * 특정 아이템이 롱클릭됨을 알림. 
     */
    @Override
    public boolean onItemLongClick(View view, int row, int item, long id) {
        Logger.log("Position row : " + row + ", item : " + item);
        // The offset is relative to groupPosition, which is whatever the last folder or cell click
        // stored.
        int offset = outer.getRowOffset(outer.groupPosition, row);

        if (outer.selectionListener != null) {
            outer.selectionListener.onItemSelected(null, view, outer.groupPosition, offset, item,
                    2, true);
        }
        return true;
    }

    @Override
    public void onItemClick(View view, int row, int item, long id) {
        Logger.log("Position row : " + row + ", item : " + item);
        int offset = outer.getRowOffset(outer.groupPosition, row);

        if (outer.selectionListener != null) {
            outer.selectionListener.onItemSelected(null, view, outer.groupPosition, offset, item,
                    2, false);
        }
    }

    @Override
    public void onCheckChanged(View view, int row, boolean isChecked) {
    }
};
