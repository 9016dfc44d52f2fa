/*
 * Holds a filter built from one fragment shader and mirrors the base class's program value into
 * programHandle after loading, zeroing it again on release.
 */
package com.obrara.imageframework.filter.gl;

import android.content.Context;

/**
 * 조각 셰이더 하나로 된 필터 (프로그램 핸들은 programHandle)
 */
public abstract class ShaderFilter extends BaseFilter {
    protected int programHandle;

    protected void loadFragmentShader(Context context, String fragmentName) {
        loadFragment(context, fragmentName);
        // Copied once here, so programHandle reflects the program value only as it stood right
        // after loadFragment returned.
        programHandle = program;
    }

    @Override
    public void release() {
        super.release();
        programHandle = 0;
    }
}
