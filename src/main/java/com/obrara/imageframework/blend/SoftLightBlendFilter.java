/*
 * Configures a soft light blend: init passes BaseFilter the fragment name
 * "soft_light_blend_fragment", and the filter exposes a FilterInfo with a null parameter list.
 */
package com.obrara.imageframework.blend;

import android.content.Context;

import com.obrara.imageframework.filter.FilterInfo;
import com.obrara.imageframework.filter.gl.BaseFilter;

public class SoftLightBlendFilter extends BaseFilter {

    private FilterInfo filterInfo;

    @Override
    public void init(Context context) {
        super.loadFragment(context, "soft_light_blend_fragment");
    }

    @Override
    public FilterInfo getFilterInfo() {
        // Built on the first call only, so every later call returns the same cached instance.
        if (filterInfo == null) {
            filterInfo = new FilterInfo("Soft light blend", null);
        }

        return filterInfo;
    }

}
