/*
 * Clicking the HD row selects resolution code 5, which checks the HD radio and reports 5.
 */
package com.priralio.pluscamera.story.movie;

import android.view.View;

class HdClickListener implements View.OnClickListener {
    final MovieResolutionDialog dialog;

    HdClickListener(MovieResolutionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.selectResolution(5);
    }
}
