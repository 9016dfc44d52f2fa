/*
 * Clicking the FHD row selects resolution code 4, which checks the FHD radio and reports 4.
 */
package com.priralio.pluscamera.story.movie;

import android.view.View;

class FhdClickListener implements View.OnClickListener {
    final MovieResolutionDialog dialog;

    FhdClickListener(MovieResolutionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.selectResolution(4);
    }
}
