/*
 * Keeps one process-wide camera device and its id so the photo and video modules can share it.
 * open() returns the held device when the id matches. Otherwise it releases the old device and
 * opens a new one through CameraManager. release() either closes the device at once or, inside a
 * keep() window, stops the preview and schedules a RELEASE_CAMERA message on the main looper.
 * open() cancels that message and ends the window, so a module switch inside the window reuses the
 * device. Every state change runs under the holder's lock, including the delayed release.
 */
package com.priralio.pluscamera.camera;

import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.priralio.pluscamera.util.LogUtil;

/**
 * Holds the one opened camera device. After keep(), a release is put off for a few seconds, so
 * that the next module (photo or video) picks up the same device instead of opening it again.
 */
public class CameraHolder {
    private static final String TAG = "CameraHolder";
    private static final int KEEP_CAMERA_TIMEOUT = 3000; // 3 seconds
    private static final int RELEASE_CAMERA = 1;

    private static CameraHolder sHolder;

    private CameraManager.CameraProxy mCameraDevice;
    private int mCameraId = -1;
    /**
     * Wall-clock time until which release() only stops the preview. Zero means no keep window is
     * active.
     */
    private long mKeepBeforeTime;
    private final Handler mHandler;

    public static synchronized CameraHolder instance() {
        if (sHolder == null) {
            sHolder = new CameraHolder();
        }
        return sHolder;
    }

    private CameraHolder() {
        // Runs on the main looper whatever thread called release(). Taking the holder's lock keeps
        // the delayed release from racing open().
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == RELEASE_CAMERA) {
                    synchronized (CameraHolder.this) {
                        releaseCamera();
                    }
                }
            }
        };
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public CameraInfo[] getCameraInfo() {
        CameraInfo[] info = new CameraInfo[getNumberOfCameras()];
        for (int i = 0; i < info.length; i++) {
            info[i] = new CameraInfo();
            Camera.getCameraInfo(i, info[i]);
        }
        return info;
    }

    public synchronized CameraManager.CameraProxy open(int cameraId) throws CameraHardwareException {
        // A device kept for another camera id is let go first.
        if (mCameraDevice != null && mCameraId != cameraId) {
            // For a different id the kept device is closed before the new one opens. For the same
            // id the code falls through and reuses it.
            releaseCamera();
        }
        if (mCameraDevice == null) {
            try {
                LogUtil.verbose(TAG, "open camera " + cameraId);
                mCameraDevice = CameraManager.instance().cameraOpen(cameraId);
                mCameraId = cameraId;
            } catch (RuntimeException e) {
                LogUtil.error(TAG, "fail to connect Camera " + e);
                throw new CameraHardwareException(e);
            }
        }
        // Drops any pending delayed release and ends the keep window, so a later release() closes
        // right away unless keep() is called again.
        mHandler.removeMessages(RELEASE_CAMERA);
        mKeepBeforeTime = 0;
        return mCameraDevice;
    }

    public synchronized void release() {
        if (mCameraDevice == null) return;

        long now = System.currentTimeMillis();
        if (now < mKeepBeforeTime) {
            mCameraDevice.stopPreview();
            // Example: keep() at t=1000 sets 4000, and release() at t=2500 schedules the close
            // 1500 ms later.
            mHandler.sendEmptyMessageDelayed(RELEASE_CAMERA, mKeepBeforeTime - now);
            return;
        }
        releaseCamera();
    }

    private void releaseCamera() {
        if (mCameraDevice != null) {
            mCameraDevice.release();
            mCameraDevice = null;
            mCameraId = -1;
        }
    }

    /**
     * Keeps the device open for KEEP_CAMERA_TIMEOUT after the next release().
     */
    public synchronized void keep() {
        mKeepBeforeTime = System.currentTimeMillis() + KEEP_CAMERA_TIMEOUT;
    }
}
