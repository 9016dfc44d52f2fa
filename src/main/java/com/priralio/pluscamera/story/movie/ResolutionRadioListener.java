package com.priralio.pluscamera.story.movie;

import com.obrara.precondition.Logger;

/**
 * Keeps the resolution code the dialog reports for the tapped radio button, which
 * ResolutionConfirmListener reads.
 * Unknown codes leave pollCount unchanged.
 */
class ResolutionRadioListener implements MovieEditMainActivity.PositionListener{
final ResolutionClickListener parent;
ResolutionRadioListener(ResolutionClickListener parent){
    this.parent = parent;
}
@Override
public void onPosition(int id) {
    Logger.debug("Res = "+id);
    switch(id){
    case 6:{
        parent.parent.pollCount = 6;
    } break;
    case 5:{
        parent.parent.pollCount = 5;
    } break;
    case 4:{
        parent.parent.pollCount = 4;
    } break;
    }
}
}
