/*
 * Picks one of five radius-specific dilation shader pairs by radius and runs that same vertex and
 * fragment shader in both passes of a two-pass shader filter. init applies radius 1, and
 * getFilterInfo builds a single Radius parameter description on first use and keeps it for later
 * calls.
 */
package com.obrara.imageframework.morphology;

import android.content.Context;

import com.obrara.imageframework.filter.FilterInfo;
import com.obrara.imageframework.filter.FilterParameter;
import com.obrara.imageframework.filter.gpu.TwoPassShaderFilter;

import java.util.ArrayList;

public class DilationFilter extends TwoPassShaderFilter {
	private FilterInfo filterInfo;

	@Override
	public void init(Context context) {
		setRadius(context, 1);
	}

	public void setRadius(Context context, int radius) {
		String[] vUrls = {"dilation_radius_one_vertex",
				"dilation_radius_two_vertex",
				"dilation_radius_three_vertex",
				"dilation_radius_four_vertex",
				"dilation_radius_five_vertex"};
		String[] fUrls = {"dilation_radius_one_fragment",
				"dilation_radius_two_fragment",
				"dilation_radius_three_fragment",
				"dilation_radius_four_fragment",
				"dilation_radius_five_fragment"};
		// radii outside 0..5 use the radius-four shaders
		int index = 3;
		switch (radius) {
		case 1:
		// Radius 0 shares the radius-one shaders, so the smallest effect available is radius one;
		// for example setRadius(ctx, 0) loads dilation_radius_one_vertex and
		// dilation_radius_one_fragment.
		case 0:
			index = 0;
			break;
		case 2:
			index = 1;
			break;
		case 3:
			index = 2;
			break;
		case 4:
			index = 3;
			break;
		case 5:
			index = 4;
			break;
		}
		setShaders(context, vUrls[index], fUrls[index], vUrls[index], fUrls[index]);
	}

	@Override
	public FilterInfo getFilterInfo() {
		if (filterInfo == null) {
			ArrayList<FilterParameter> paramsInfoList = new ArrayList<FilterParameter>(1);
			paramsInfoList.add(new FilterParameter(5f, 1f, 3f, 1f, "Radius"));
			filterInfo = new FilterInfo("Dilation", paramsInfoList);
		}
		return filterInfo;
	}
}
