package com.obrara.imageanalysis.analysis;

/**
 * 분석 결과의 종류
 */
public class AnalysisResult {
    public enum Type {
        IMAGE, VIDEO;

        /** 정렬 우선순위: 뒤에 선언된 종류가 높다 */
        public final int priority = ordinal();
    }
}
