/*
 * Routes clicks on a TitleTextTwoButtonDialog's buttons to the dialog's listener, reporting true
 * for the OK button and false for cancel, and then dismisses the dialog.
 */
package com.priralio.pluscamera.story.views;

import android.view.View;

import com.priralio.pluscamera.R;

/**
 * Click handler for dialog.
 *
 */
class TitleButtonClickHandler implements View.OnClickListener {
    final TitleTextTwoButtonDialog dialog;

    TitleButtonClickHandler(final TitleTextTwoButtonDialog ownerDialog) {
        dialog = ownerDialog;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.dialog_ok:
            if (dialog.listener != null) {
                dialog.listener.onButtonClick(v, true);
            }
            break;
            case R.id.dialog_cancel:
                if (dialog.listener != null) {
                    dialog.listener.onButtonClick(v, false);
                }
                break;
        default:
            break;
        }

        // This runs after the switch, so the dialog closes on every click, even when no listener
        // is set or the view id matches neither button.
        dialog.dismiss();
    }
}
