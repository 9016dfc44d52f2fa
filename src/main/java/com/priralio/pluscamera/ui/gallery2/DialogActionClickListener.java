/*
 * Two-button dialog callback that turns the dialog's option into a code for the gallery dialog
 * activity: the delete-confirmation message id maps to 1 and any other id maps to 2, and the
 * dialog's checked state is passed along unchanged.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.view.View;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.widget.dialog.TwoButtonDialog.TwoButtonClickListener;

class DialogActionClickListener implements TwoButtonClickListener {
    final int optionType;
    final GalleryDialogActivity galleryActivity;

    DialogActionClickListener(GalleryDialogActivity activity, int optionType) {
        galleryActivity = activity;
        this.optionType = optionType;
    }

    @Override
    public void onClick(View v, boolean isChecked) {
        // 1: delete confirmation, 2: any other option
        if (optionType == R.string.str_delete_confirm_message) {
            galleryActivity.onOptionSelected(1, isChecked);

        } else {
            galleryActivity.onOptionSelected(2, isChecked);
        }
    }
}
