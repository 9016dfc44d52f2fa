/*
 * Describes one adjustable filter value: its range from minValue to maxValue, a default, a step
 * size and a name.
 */
package com.obrara.imageframework.filter;

/**
 * 필터 조절값 하나의 범위와 기본값
 */
public class FilterParameter {
    public final float maxValue;
    public final float minValue;
    public final float defaultValue;
    public final float step;
    public final String name;

    /**
     * The maximum comes before the minimum, and since both are floats, swapped arguments still
     * compile.
     */
    public FilterParameter(float maxValue, float minValue, float defaultValue, float step, String name) {
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.defaultValue = defaultValue;
        this.step = step;
        this.name = name;
    }
}
