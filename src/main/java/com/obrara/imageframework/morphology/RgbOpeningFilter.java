/*
 * Groups an RGB erosion filter followed by an RGB dilation filter with the same radius, so the
 * erosion output feeds the dilation and the dilation output is the group's result. setRadius
 * re-runs group initialization, reconfigures both reused child filters and rewires them; init does
 * this with radius 1.
 */
package com.obrara.imageframework.morphology;

import android.content.Context;

import com.obrara.imageframework.filter.FilterInfo;
import com.obrara.imageframework.filter.FilterParameter;
import com.obrara.imageframework.filter.gpu.FilterGroup;

import java.util.ArrayList;

public class RgbOpeningFilter extends FilterGroup {
	private RgbErosionFilter rgbErosionFilter;
	private RgbDilationFilter rgbDilationFilter;

	public RgbOpeningFilter() {
		rgbErosionFilter = new RgbErosionFilter();
		rgbDilationFilter = new RgbDilationFilter();
	}

	@Override
	public void init(Context context) {
		setRadius(context, 1);
	}

	public void setRadius(Context context, int radius){
		super.init(context);
		rgbErosionFilter.setRadius(context, radius);
		addFilter(rgbErosionFilter);
		rgbDilationFilter.setRadius(context, radius);
		addFilter(rgbDilationFilter);
		rgbErosionFilter.addTarget(rgbDilationFilter);
		// The erosion filter ends up as the only initial filter, even after repeated setRadius
		// calls.
		initialFilters.clear();
		initialFilters.add(rgbErosionFilter);
		terminalFilter = rgbDilationFilter;
	}

	private FilterInfo filterInfo;

	@Override
	public FilterInfo getFilterInfo() {
		if (filterInfo == null) {
			ArrayList<FilterParameter> paramsInfoList = new ArrayList<FilterParameter>(1);
			paramsInfoList.add(new FilterParameter(5f, 1f, 3f, 1f, "Radius"));
			filterInfo = new FilterInfo("RGB opening", paramsInfoList);
		}
		return filterInfo;
	}
}
