package com.obrara.imageframework.morphology;

import android.content.Context;

import com.obrara.imageframework.filter.FilterInfo;
import com.obrara.imageframework.filter.FilterParameter;
import com.obrara.imageframework.filter.gpu.TwoPassShaderFilter;

import java.util.ArrayList;

/**
 * GPU erosion filter whose radius picks one of five shader pairs; it starts at radius one and
 * shares the dilation vertex shaders.
 */
public class ErosionFilter extends TwoPassShaderFilter {
	private FilterInfo filterInfo;

	@Override
	public void init(Context context) {
		setRadius(context, 1);
	}

	public void setRadius(Context context, int radius) {
		String[] names = {"one", "two", "three", "four", "five"};
		// 0 uses radius one, values outside 0..5 use radius four, as in DilationFilter
		int index = radius <= 1 && radius >= 0 ? 0 : (radius >= 2 && radius <= 5 ? radius - 1 : 3);
		String vertex = "dilation_radius_" + names[index] + "_vertex";
		String fragment = "erosion_radius_" + names[index] + "_fragment";
		setShaders(context, vertex, fragment, vertex, fragment);
	}

	@Override
	public FilterInfo getFilterInfo() {
		if (filterInfo == null) {
			ArrayList<FilterParameter> paramsInfoList = new ArrayList<FilterParameter>(1);
			paramsInfoList.add(new FilterParameter(5f, 1f, 3f, 1f, "Radius"));
			filterInfo = new FilterInfo("Erosion", paramsInfoList);
		}
		return filterInfo;
	}
}
