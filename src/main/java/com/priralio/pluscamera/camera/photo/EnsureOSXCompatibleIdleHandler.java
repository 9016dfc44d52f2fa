package com.priralio.pluscamera.camera.photo;

import android.os.MessageQueue;

import com.priralio.pluscamera.camera.Storage;

class PhotoModule$3
implements MessageQueue.IdleHandler {
    final PhotoModule this$0;

    PhotoModule$3(PhotoModule photoModule) {
        this.this$0 = photoModule;
    }

    /**
     * Runs once, the next time the queue goes idle. Returning false unregisters the handler.
     */
    @Override
    public boolean queueIdle() {
        Storage.ensureOSXCompatible();
        return false;
    }
}
