/*
 * Callbacks for drawing focus state: cleared, started, succeeded or failed.
 */
package com.priralio.pluscamera.camera.ui;

public interface FocusIndicator {
    void clear();
    void showStart();
    void showSuccess(boolean timeout);
    void showFail(boolean timeout);
}
