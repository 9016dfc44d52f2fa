package com.obrara.imageanalysis;

/**
 * 분석 옵션을 정의 한다.
 *
 */
public class FeatureFlags {
    /** Print detailed process logs */
    public static boolean verbose = false;
    /** Enable / disable the analysis */
    public static boolean enabled = true;
    /** Use / Unuse in memory cache */
    public static boolean cacheEnabled = true;
}
