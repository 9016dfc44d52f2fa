/*
 * Handles the Done button by forwarding the click to the dialog's DoneListener when one is set,
 * then dismisses the dialog whichever view was clicked.
 */
package com.priralio.pluscamera.story.movie;

import android.view.View;

import com.priralio.pluscamera.R;

class DoneClickListener implements View.OnClickListener {
    final MovieResolutionDialog dialog;

    DoneClickListener(MovieResolutionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.movie_edit_relosution_popup_done:
                if (dialog.doneListener != null) {
                    dialog.doneListener.onDoneClick(v);
                }
                break;
            default:
                break;
        }

        // Dismissal comes after the callback, so the listener still sees the dialog's views and
        // checkbox state.
        dialog.dismiss();
    }
}
