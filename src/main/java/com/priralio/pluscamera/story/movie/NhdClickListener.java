/*
 * Clicking the nhd row selects resolution code 6, which checks the nhd radio and reports 6.
 */
package com.priralio.pluscamera.story.movie;

import android.view.View;

class NhdClickListener implements View.OnClickListener {
    final MovieResolutionDialog dialog;

    NhdClickListener(MovieResolutionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.selectResolution(6);
    }
}
