package com.priralio.pluscamera.camera;

/**
 * The camera device could not be opened or answered with an error.
 */
public class CameraHardwareException extends Exception {

    public CameraHardwareException(Throwable t) {
        super(t);
    }
}
