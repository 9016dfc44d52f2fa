/*
 * Presets ScriptC_morphology with the arguments 1 and true, so callers supply only the
 * RenderScript context.
 */
package com.obrara.imageframework;

import android.support.v8.renderscript.RenderScript;

/**
 * 반경 1 팽창 커널
 */
public class ScriptC_dilation_radius_one extends ScriptC_morphology {
    public ScriptC_dilation_radius_one(RenderScript rs) {
        super(rs, 1, true);
    }
}
