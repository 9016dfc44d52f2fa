package com.priralio.pluscamera.obrara.activities.beauty;

/**
 * Sets the alpha of the selected makeup sticker as the bar moves, as CheekSeekBarListener does.
 */
class EyelashSeekBarListener extends CheekSeekBarListener {
    EyelashSeekBarListener(MakeUpEffectActivity activity) {
        super(activity);
    }
}
