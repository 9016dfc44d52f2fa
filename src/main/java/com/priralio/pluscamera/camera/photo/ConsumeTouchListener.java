package com.priralio.pluscamera.camera.photo;

import android.view.MotionEvent;
import android.view.View;

class PhotoModule$22
implements View.OnTouchListener {
    final PhotoModule this$0;

    PhotoModule$22(PhotoModule photoModule) {
        this.this$0 = photoModule;
    }

    /**
     * Consumes every touch, so the view it is set on passes none on.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
