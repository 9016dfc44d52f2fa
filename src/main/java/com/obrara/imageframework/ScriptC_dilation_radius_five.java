/*
 * Presets ScriptC_morphology with the arguments 5 and true, so callers supply only the
 * RenderScript context.
 */
package com.obrara.imageframework;

import android.support.v8.renderscript.RenderScript;

/**
 * 반경 5 팽창 커널
 */
public class ScriptC_dilation_radius_five extends ScriptC_morphology {
    public ScriptC_dilation_radius_five(RenderScript rs) {
        super(rs, 5, true);
    }
}
