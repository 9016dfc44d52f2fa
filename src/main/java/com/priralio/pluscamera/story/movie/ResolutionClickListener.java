package com.priralio.pluscamera.story.movie;

import android.view.View;

class ResolutionClickListener implements View.OnClickListener{
 final MovieEditMainActivity parent;
 ResolutionClickListener(MovieEditMainActivity parent){
     this.parent = parent;
 }
@Override
public void onClick(View v) {
    // A new dialog is built on every click and stored in resolutionDialog, replacing any earlier
    // one.
    parent.resolutionDialog = new MovieResolutionDialog(parent,1);
    parent.resolutionDialog.setDoneListener(new ResolutionConfirmListener(this));
    parent.resolutionDialog.setResolutionCallback(new ResolutionRadioListener(this));
    parent.resolutionDialog.show();
}
}
