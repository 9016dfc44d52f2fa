package com.priralio.pluscamera.story.movie;

import android.view.View;

class ResolutionClickListener implements View.OnClickListener{
 final MovieEditMainActivity parent;
 ResolutionClickListener(MovieEditMainActivity parent){
     this.parent = parent;
 }
@Override
public void onClick(View v) {
    // A new dialog is built on every click and stored in loadingDialog3, replacing any earlier
    // one.
    parent.loadingDialog3 = new MovieResolutionDialog(parent,1);
    parent.loadingDialog3.setDoneListener(new ResolutionConfirmListener(this));
    parent.loadingDialog3.setResolutionCallback(new ResolutionRadioListener(this));
    parent.loadingDialog3.show();
}
}
