package com.priralio.pluscamera.camera.photo;

import android.widget.SeekBar;

class PhotoModule$11
implements SeekBar.OnSeekBarChangeListener {
    final PhotoModule this$0;

    PhotoModule$11(PhotoModule photoModule) {
        this.this$0 = photoModule;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags change zoom; progress set from code is ignored. The flash menu is closed
        // first.
        if (fromUser) {
            this.this$0.closeFlashMenuBtn();
            this.this$0.updateZoomValue(seekBar.getId(), progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
