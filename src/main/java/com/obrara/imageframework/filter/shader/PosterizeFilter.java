/*
 * Runs the "posterize_fragment" shader, controlled by one colorLevels uniform. init loads the
 * shader, looks up that uniform and sets it to 10. setColorLevels relies on the location found in
 * init, so init must run first.
 */
package com.obrara.imageframework.filter.shader;

import android.content.Context;
import android.opengl.GLES20;

import com.obrara.imageframework.filter.FilterInfo;
import com.obrara.imageframework.filter.FilterParameter;
import com.obrara.imageframework.filter.gl.ShaderFilter;

import java.util.ArrayList;

public class PosterizeFilter extends ShaderFilter {

	private int colorLevelsLocation;
	private FilterInfo filterInfo;

	@Override
	public void init(Context context) {
		super.loadFragmentShader(context, "posterize_fragment");
		colorLevelsLocation = GLES20.glGetUniformLocation(programHandle, "colorLevels");
		setColorLevels(10);
	}

	public void setColorLevels(int colorLevels) {
		// The integer level count goes to the shader as a float uniform, so a setting of 10
		// arrives as 10.0.
		setFloatUniform(colorLevels, colorLevelsLocation, programHandle);
	}

	@Override
	public FilterInfo getFilterInfo() {
		if (filterInfo == null) {
			ArrayList<FilterParameter> list = new ArrayList<FilterParameter>(1);
			list.add(new FilterParameter(11, 1, 9, 1, "Posterize"));
			filterInfo = new FilterInfo("A/F4", list);
		}
		return filterInfo;
	}
}
