/*
 * Records the chosen save quality from the resolution dialog as the activity's pollCount. Only
 * positions 4, 5 and 6 are stored, and the save-quality listener maps them to output sizes.
 */
package com.priralio.pluscamera.story.movie;

import com.obrara.precondition.Logger;

class QualitySelectListener implements MovieEditMainActivity.PositionListener {
    final MovieEditMainActivity activity;

    QualitySelectListener(MovieEditMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPosition(int position) {

        Logger.verbose("Res :: " + position);

        // Any other position leaves pollCount unchanged. A pollCount still at -1 keeps the save
        // listener from starting.
        switch (position) {
            case 4:
                activity.pollCount = 4;
                break;
            case 5:
                activity.pollCount = 5;
                break;
            case 6:
                activity.pollCount = 6;
                break;
            default:
                break;
        }
    }
}
