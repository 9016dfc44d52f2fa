package com.priralio.pluscamera.obrara.activities.beauty;

/**
 * Reruns the skin tone pass with the new value once the bar is released, as BlurSeekListener does.
 */
class ColorTempSeekListener extends BlurSeekListener {
    ColorTempSeekListener(SkinToneActivity activity) {
        super(activity);
    }
}
