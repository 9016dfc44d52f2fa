/*
 * Chains an erosion filter into a dilation filter inside a filter group, configuring both with one
 * shared radius. Both child filters are created once in the constructor and reused each time
 * setRadius rewires the group; init uses radius 1.
 */
package com.obrara.imageframework.morphology;

import android.content.Context;

import com.obrara.imageframework.filter.FilterInfo;
import com.obrara.imageframework.filter.FilterParameter;
import com.obrara.imageframework.filter.gpu.FilterGroup;

import java.util.ArrayList;

public class MorphologyChainFilter extends FilterGroup {
	private ErosionFilter erosionFilter;
	private DilationFilter dilationFilter;

	public MorphologyChainFilter() {
		erosionFilter = new ErosionFilter();
		dilationFilter = new DilationFilter();
	}

	@Override
	public void init(Context context) {
		setRadius(context, 1);
	}

	public void setRadius(Context context, int radius){
		super.init(context);
		erosionFilter.setRadius(context, radius);
		addFilter(erosionFilter);
		dilationFilter.setRadius(context, radius);
		addFilter(dilationFilter);
		erosionFilter.addTarget(dilationFilter);
		// Clearing before adding leaves the erosion filter as the group's single entry point even
		// when setRadius runs more than once, while the dilation filter supplies the group's
		// output.
		initialFilters.clear();
		initialFilters.add(erosionFilter);
		terminalFilter = dilationFilter;
	}

	private FilterInfo filterInfo;

	@Override
	public FilterInfo getFilterInfo() {
		if (filterInfo == null) {
			ArrayList<FilterParameter> paramsInfoList = new ArrayList<FilterParameter>(1);
			paramsInfoList.add(new FilterParameter(5f, 1f, 3f, 1f, "Radius"));
			filterInfo = new FilterInfo("A/F7", paramsInfoList);
		}
		return filterInfo;
	}
}
