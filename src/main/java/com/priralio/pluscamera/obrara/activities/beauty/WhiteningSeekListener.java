package com.priralio.pluscamera.obrara.activities.beauty;

/**
 * Reruns the skin tone pass with the new value once the bar is released, as BlurSeekListener does.
 */
class WhiteningSeekListener extends BlurSeekListener {
    WhiteningSeekListener(SkinToneActivity activity) {
        super(activity);
    }
}
