/*
 * Opens an android.hardware.Camera by id and wraps it in a CameraProxy whose methods forward one
 * to one to the Camera. Every proxy method except getCamera is synchronized on the proxy, so calls
 * from the UI thread and from handler threads reach the device one at a time. The single manager
 * instance is created eagerly when the class loads. CameraHolder opens devices through it and
 * keeps the returned proxy. Checked IOExceptions from the preview setters come back as
 * RuntimeException, so callers only see unchecked failures.
 */
package com.priralio.pluscamera.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.AutoFocusMoveCallback;
import android.hardware.Camera.ErrorCallback;
import android.hardware.Camera.FaceDetectionListener;
import android.hardware.Camera.OnZoomChangeListener;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.ShutterCallback;
import android.view.SurfaceHolder;

import com.priralio.pluscamera.util.LogUtil;

import java.io.IOException;

/**
 * Opens android.hardware.Camera and hands the modules a proxy that serializes their calls on it.
 */
public class CameraManager {
    private static final String TAG = "CameraManager";
    private static CameraManager sCameraManager = new CameraManager();

    public static CameraManager instance() {
        return sCameraManager;
    }

    /**
     * Returns null when the device refuses to open the camera.
     */
    CameraProxy cameraOpen(int cameraId) {
        // A busy or failing device raises its RuntimeException here, and CameraHolder turns that
        // into CameraHardwareException.
        Camera camera = Camera.open(cameraId);
        if (camera == null) {
            return null;
        }
        return new CameraProxy(camera);
    }

    /**
     * A non-static inner class, so each proxy holds a reference to the manager as well as to the
     * Camera it wraps.
     */
    public class CameraProxy {
        private final Camera mCamera;

        CameraProxy(Camera camera) {
            mCamera = camera;
        }

        /**
         * Calls made directly on the returned Camera do not take the proxy's lock.
         */
        public Camera getCamera() {
            return mCamera;
        }

        public synchronized void release() {
            // The wrapped Camera can't be used after this. CameraHolder drops its proxy right
            // after calling it.
            mCamera.release();
        }

        public synchronized void unlock() {
            mCamera.unlock();
        }

        public synchronized void lock() {
            mCamera.lock();
        }

        /**
         * Sets the texture on the calling thread under the proxy's lock. An IOException is
         * rethrown wrapped in a RuntimeException.
         */
        public synchronized void setPreviewTextureAsync(SurfaceTexture surfaceTexture) {
            try {
                mCamera.setPreviewTexture(surfaceTexture);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        public synchronized void setPreviewDisplayAsync(SurfaceHolder surfaceHolder) {
            try {
                mCamera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        public synchronized void startPreviewAsync() {
            mCamera.startPreview();
        }

        public synchronized void stopPreview() {
            mCamera.stopPreview();
        }

        public synchronized void setPreviewCallback(PreviewCallback cb) {
            mCamera.setPreviewCallback(cb);
        }

        public synchronized void setPreviewCallbackWithBuffer(PreviewCallback cb) {
            mCamera.setPreviewCallbackWithBuffer(cb);
        }

        public synchronized void addCallbackBuffer(byte[] callbackBuffer) {
            mCamera.addCallbackBuffer(callbackBuffer);
        }

        public synchronized void autoFocus(AutoFocusCallback cb) {
            mCamera.autoFocus(cb);
        }

        public synchronized void cancelAutoFocus() {
            mCamera.cancelAutoFocus();
        }

        public synchronized void setAutoFocusMoveCallback(AutoFocusMoveCallback cb) {
            mCamera.setAutoFocusMoveCallback(cb);
        }

        public synchronized void takePicture(ShutterCallback shutter, PictureCallback raw,
                PictureCallback postview, PictureCallback jpeg) {
            // A null postview selects the three-callback form of Camera.takePicture, so no
            // postview callback is registered.
            if (postview == null) {
                // The form without the postview callback.
                mCamera.takePicture(shutter, raw, jpeg);
            } else {
                mCamera.takePicture(shutter, raw, postview, jpeg);
            }
        }

        /**
         * takePicture that also logs the module's camera and focus states at the moment of the
         * shot.
         */
        public synchronized void takePicture2(ShutterCallback shutter, PictureCallback raw,
                PictureCallback postview, PictureCallback jpeg, int cameraState, int focusState) {
            LogUtil.verbose(TAG, "takePicture2():cameraState=" + cameraState + ", focusState=" + focusState);
            // Calling takePicture from here is fine: this thread already holds the proxy's
            // monitor, and Java monitors are reentrant.
            takePicture(shutter, raw, postview, jpeg);
        }

        public synchronized void setDisplayOrientation(int degrees) {
            mCamera.setDisplayOrientation(degrees);
        }

        public synchronized void setZoomChangeListener(OnZoomChangeListener listener) {
            mCamera.setZoomChangeListener(listener);
        }

        public synchronized void setFaceDetectionListener(FaceDetectionListener listener) {
            mCamera.setFaceDetectionListener(listener);
        }

        public synchronized void startFaceDetection() {
            mCamera.startFaceDetection();
        }

        public synchronized void stopFaceDetection() {
            mCamera.stopFaceDetection();
        }

        public synchronized void setErrorCallback(ErrorCallback cb) {
            mCamera.setErrorCallback(cb);
        }

        public synchronized void setParameters(Parameters params) {
            mCamera.setParameters(params);
        }

        public synchronized void setParametersAsync(Parameters params) {
            // Makes the same call as setParameters, under the same lock.
            mCamera.setParameters(params);
        }

        public synchronized Parameters getParameters() {
            return mCamera.getParameters();
        }
    }
}
