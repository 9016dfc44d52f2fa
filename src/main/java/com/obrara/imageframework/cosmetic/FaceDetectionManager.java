/*
 * Shares face detection results stored in CosmeticProcessor. setFaces stores the array there,
 * which resets the selected index to 0, then calls the single listener, if set, on the calling
 * thread. getFaces returns an empty array instead of null.
 */
package com.obrara.imageframework.cosmetic;

import android.content.Context;

/**
 * 검출된 얼굴 목록과 선택된 얼굴
 */
public class FaceDetectionManager {
    public interface OnFaceDetectListener {
        void onFaceDetected(FaceInfo[] faces);
    }

    private static FaceDetectionManager instance;
    private final CosmeticProcessor processor;
    private OnFaceDetectListener listener;

    private FaceDetectionManager(Context context) {
        processor = CosmeticProcessor.getInstance(context);
    }

    public static synchronized FaceDetectionManager getInstance(Context context) {
        if (instance == null) {
            instance = new FaceDetectionManager(context);
        }
        return instance;
    }

    public void setListener(OnFaceDetectListener listener) {
        this.listener = listener;
    }

    public FaceInfo[] getFaces() {
        FaceInfo[] faces = processor.getFaces();
        // An empty array lets callers loop without a null check, while the listener in setFaces
        // still receives the array as given, even null.
        return faces == null ? new FaceInfo[0] : faces;
    }

    public void setFaces(FaceInfo[] faces) {
        processor.setFaces(faces);
        if (listener != null) {
            listener.onFaceDetected(faces);
        }
    }

    public FaceInfo getSelectedFace() {
        return processor.getFaceInfo();
    }
}
