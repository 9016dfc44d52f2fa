/*
 * Sends taps on a row's header check box to the row's listener, with the row position read from
 * the row's first item view and the box's current checked state; the tap is dropped when no
 * listener is set or that position is negative.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.view.View;

import com.priralio.pluscamera.R;

class CheckClickListener implements View.OnClickListener {
    final GalleryRow row;

    CheckClickListener(GalleryRow miRowItem) {
        this.row = miRowItem;
    }

    @Override
    public void onClick(View v) {
        int rowPosition = -1;
        if (v.getId() == R.id.cbRowCheck) {
            if (row.listener != null) {
                rowPosition = row.itemViews[0].getPosition();
                if (rowPosition < 0)
                    return;

                boolean checked = row.checkBox.isChecked();
                row.checkBox.setChecked(checked);

                row.listener.onCheckChanged(row, rowPosition, checked);
            }
        }
    }
}
