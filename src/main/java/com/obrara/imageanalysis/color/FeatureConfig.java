package com.obrara.imageanalysis.color;

import com.qualcomm.snapdragon.sdk.face.FacialProcessing;

/**
 * 단말의 얼굴 처리 엔진 지원 여부와 엔진 접근
 */
public class FeatureConfig {
    public static boolean IS_SUPPORT_SNAPDRAGON_FACE_PROCESSING =
            FacialProcessing.isFeatureSupported(FacialProcessing.FEATURE_LIST.FEATURE_FACIAL_PROCESSING);
    public static boolean IS_SUPPORT_SNAPDRAGON_FACE_RECOGNITION =
            FacialProcessing.isFeatureSupported(FacialProcessing.FEATURE_LIST.FEATURE_FACIAL_RECOGNITION);

    /** 엔진, 지원하지 않는 단말이면 null */
    public static FacialProcessing getInstance() {
        return IS_SUPPORT_SNAPDRAGON_FACE_PROCESSING ? FacialProcessing.getInstance() : null;
    }
}
