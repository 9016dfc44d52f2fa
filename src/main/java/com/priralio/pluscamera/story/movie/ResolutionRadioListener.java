package com.priralio.pluscamera.story.movie;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.R;

/**
 * Maps the tapped radio button to the resolution code that ResolutionConfirmListener reads.
 * Unknown ids leave pollCount unchanged.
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
    case R.id.movie_edit_resolution_popup_radiobutton_nhd:{
        parent.parent.pollCount = 6;
    } break;
    case R.id.movie_edit_resolution_popup_radiobutton_hd:{
        parent.parent.pollCount = 5;
    } break;
    case R.id.movie_edit_resolution_popup_radiobutton_fhd:{
        parent.parent.pollCount = 4;
    } break;
    }
}
}
