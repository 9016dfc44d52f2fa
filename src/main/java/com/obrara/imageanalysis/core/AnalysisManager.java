/*
 * Gives access to the shared gallery face analysis singleton in the analysis package.
 */
package com.obrara.imageanalysis.core;

import android.content.Context;

import com.obrara.imageanalysis.analysis.AnimationController;

/**
 * 얼굴 분석 실행기 접근
 */
public class AnalysisManager {
    public static AnimationController getInstance(Context context) {
        return AnimationController.getInstance(context);
    }
}
