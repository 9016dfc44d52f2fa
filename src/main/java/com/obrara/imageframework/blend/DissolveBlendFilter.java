/*
 * Configures a dissolve blend whose mix is adjustable: init loads "dissolve_blend_fragment", then
 * finds the mixturePercent uniform and sets it to 0.5, and getFilterInfo describes one "Mix"
 * parameter.
 */
package com.obrara.imageframework.blend;

import android.content.Context;
import android.opengl.GLES20;

import com.obrara.imageframework.filter.FilterInfo;
import com.obrara.imageframework.filter.FilterParameter;
import com.obrara.imageframework.filter.gl.BaseFilter;

import java.util.ArrayList;

public class DissolveBlendFilter extends BaseFilter {


    /**
     * Holds 0 (the Java default) until init runs, and -1 if the program lacks the uniform.
     */
    private int mixturePercentLocation;

    private FilterInfo filterInfo;

    @Override
    public void init(Context context) {
        super.loadFragment(context, "dissolve_blend_fragment");

        // Runs after loadFragment, because the lookup queries the program field.
        mixturePercentLocation = GLES20.glGetUniformLocation(program, "mixturePercent");

        // -1 means the shader has no such uniform
        if (mixturePercentLocation != -1) {
            setMixturePercent(0.5f);
        }
    }

    /**
     * Writes to whatever location init found, so it should follow init.
     */
    public void setMixturePercent(float value) {
        setFloatUniform(value, mixturePercentLocation, program);
    }

    @Override
    public FilterInfo getFilterInfo() {
        if (filterInfo == null) {
            final ArrayList<FilterParameter> params = new ArrayList<FilterParameter>(1);
            // The 0.5f here matches the value init writes to the uniform.
            params.add(new FilterParameter(1.0f, 0.5f, 0.0f, 100.0f, "Mix"));

            filterInfo = new FilterInfo("Dissolve blend", params);
        }

        return filterInfo;
    }
}
