package com.priralio.pluscamera.camera;

/**
 * The camera is disabled by the device policy.
 */
public class CameraDisabledException extends Exception {
}
