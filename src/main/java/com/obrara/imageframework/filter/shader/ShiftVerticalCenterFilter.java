/*
 * Runs the "shift_vertical_center_fragment" shader, controlled by one float scale uniform. init
 * looks up that uniform and applies a default of 0.5 through setScale. setScale needs the location
 * found in init, and the FilterInfo is cached after the first call.
 */
package com.obrara.imageframework.filter.shader;

import android.content.Context;
import android.opengl.GLES20;

import com.obrara.imageframework.filter.FilterInfo;
import com.obrara.imageframework.filter.FilterParameter;
import com.obrara.imageframework.filter.gl.ShaderFilter;

import java.util.ArrayList;

public class ShiftVerticalCenterFilter extends ShaderFilter {

	private int scaleLocation;
	private FilterInfo filterInfo;

	@Override
	public void init(Context context) {
		super.loadFragmentShader(context, "shift_vertical_center_fragment");
		scaleLocation = GLES20.glGetUniformLocation(programHandle, "scale");
		setScale(0.5f);
	}

	public void setScale(float scale) {
		// The setting is multiplied by 0.2 before upload, so the default 0.5 reaches the shader as
		// 0.1 and 1 reaches it as 0.2.
		setFloatUniform(0.2f * scale, scaleLocation, programHandle);
	}

	@Override
	public FilterInfo getFilterInfo() {
		if (filterInfo == null) {
			ArrayList<FilterParameter> list = new ArrayList<FilterParameter>(1);
			list.add(new FilterParameter(1f, 0.f, 0.5f, 10, "Scale"));
			filterInfo = new FilterInfo("ShiftToVirticalCenter", list);
		}
		return filterInfo;
	}
}
