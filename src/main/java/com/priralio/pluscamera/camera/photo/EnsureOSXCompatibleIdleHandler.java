/*
 * Idle handler that calls Storage.ensureOSXCompatible when its message queue goes idle, so the
 * storage call runs after pending messages.
 */
package com.priralio.pluscamera.camera.photo;

import android.os.MessageQueue;

import com.priralio.pluscamera.camera.Storage;

class EnsureOSXCompatibleIdleHandler
implements MessageQueue.IdleHandler {
    final PhotoModule photoModule;

    EnsureOSXCompatibleIdleHandler(PhotoModule photoModule) {
        this.photoModule = photoModule;
    }

    @Override
    public boolean queueIdle() {
        Storage.ensureOSXCompatible();
        // Returning false unregisters the handler, so it runs only once.
        return false;
    }
}
