/*
 * Runs the "shift_top_fragment" shader, controlled by one float scale uniform. init looks up that
 * uniform and sets it to 0.5. setScale needs the location found in init, and the FilterInfo is
 * built once and cached.
 */
package com.obrara.imageframework.filter.shader;

import android.content.Context;
import android.opengl.GLES20;

import com.obrara.imageframework.filter.FilterInfo;
import com.obrara.imageframework.filter.FilterParameter;
import com.obrara.imageframework.filter.gl.ShaderFilter;

import java.util.ArrayList;

public class ShiftTopFilter extends ShaderFilter {

	private int scaleLocation;
	private FilterInfo filterInfo;

	@Override
	public void init(Context context) {
		super.loadFragmentShader(context, "shift_top_fragment");
		scaleLocation = GLES20.glGetUniformLocation(programHandle, "scale");
		setScale(0.5f);
	}

	public void setScale(float scale) {
		// The value goes to the shader unchanged, so 0.5 arrives as 0.5.
		setFloatUniform(scale, scaleLocation, programHandle);
	}

	@Override
	public FilterInfo getFilterInfo() {
		if (filterInfo == null) {
			ArrayList<FilterParameter> list = new ArrayList<FilterParameter>(1);
			list.add(new FilterParameter(1f, 0.f, 0.5f, 10, "Scale"));
			filterInfo = new FilterInfo("ShiftToTop", list);
		}
		return filterInfo;
	}
}
