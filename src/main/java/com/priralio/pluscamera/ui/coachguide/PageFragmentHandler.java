/*
 * Runs the delayed starts that the fragment's startPageAnimation posts: codes 161 to 165 call the
 * start or play method of the page view in the matching field. Other codes are ignored, and each
 * field is read when the message arrives, not when it was posted.
 */
package com.priralio.pluscamera.ui.coachguide;

import android.os.Handler;
import android.os.Message;

class PageFragmentHandler extends Handler {
    final CoachGuideNoMovieDiaryPageFragment fragment;

    PageFragmentHandler(final CoachGuideNoMovieDiaryPageFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("incomplete-switch")
    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 161:
                fragment.page01View.startAnimation();
                break;
            case 162:
                fragment.page02View.playAnimation();
                break;
            case 163:
                fragment.page03View.fadeThumbnailLayout();
                break;
            case 164:
                fragment.page04View.playAnimation();
                break;
            case 165:
                fragment.page06View.playAll();
                break;
        }
    }
}
