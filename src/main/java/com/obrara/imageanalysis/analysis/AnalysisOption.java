package com.obrara.imageanalysis.analysis;

import android.content.Context;

/**
 * 분석 옵션: 얼굴 검출, 얼굴 묶기와 그 기준값
 */
public class AnalysisOption {
    final Context context;
    boolean faceDetection = true;
    boolean faceGrouping;
    /** 같은 인물로 볼 얼굴 특징 차이의 최대값 */
    int groupingThreshold = 15;

    public AnalysisOption(Context context) {
        this.context = context;
    }

    public void setFaceDetection(boolean enabled) {
        faceDetection = enabled;
    }

    public void setFaceGrouping(boolean enabled, int threshold) {
        faceGrouping = enabled;
        groupingThreshold = threshold;
    }
}
