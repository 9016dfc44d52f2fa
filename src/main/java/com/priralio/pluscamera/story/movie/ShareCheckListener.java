/*
 * Forwards the share checkbox's state to the dialog's shareCallback after each click. A
 * CompoundButton toggles before calling its click listener, so isChecked already holds the new
 * state.
 */
package com.priralio.pluscamera.story.movie;

import android.view.View;

import com.obrara.precondition.Logger;

class ShareCheckListener implements View.OnClickListener {
    final MovieResolutionDialog dialog;

    ShareCheckListener(MovieResolutionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Logger.debug(" isChecked = " + dialog.shareCheckBox.isChecked());
        if (dialog.shareCallback != null) {
            dialog.shareCallback.onToggle(dialog.shareCheckBox.isChecked());
        }
    }
}
