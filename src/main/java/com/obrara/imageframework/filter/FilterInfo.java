/*
 * Pairs a filter name with its adjustable parameters as a read-only list; a null list becomes an
 * empty one.
 */
package com.obrara.imageframework.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 필터 이름과 조절값 목록. 조절값이 없으면 빈 목록.
 */
public class FilterInfo {
    public final String name;
    public final List<FilterParameter> parameters;

    public FilterInfo(String name, ArrayList<FilterParameter> parameters) {
        this.name = name;
        // unmodifiableList wraps rather than copies, so later changes to the caller's ArrayList
        // still show through.
        this.parameters = parameters == null ? Collections.<FilterParameter>emptyList()
                : Collections.unmodifiableList(parameters);
    }
}
