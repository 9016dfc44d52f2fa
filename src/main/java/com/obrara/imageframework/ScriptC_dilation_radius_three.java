/*
 * Presets ScriptC_morphology with the arguments 3 and true, so callers supply only the
 * RenderScript context.
 */
package com.obrara.imageframework;

import android.support.v8.renderscript.RenderScript;

/**
 * 반경 3 팽창 커널
 */
public class ScriptC_dilation_radius_three extends ScriptC_morphology {
    public ScriptC_dilation_radius_three(RenderScript rs) {
        super(rs, 3, true);
    }
}
