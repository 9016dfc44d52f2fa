/*
 * Presets ScriptC_morphology with the arguments 4 and true, so callers supply only the
 * RenderScript context.
 */
package com.obrara.imageframework;

import android.support.v8.renderscript.RenderScript;

/**
 * 반경 4 팽창 커널
 */
public class ScriptC_dilation_radius_four extends ScriptC_morphology {
    public ScriptC_dilation_radius_four(RenderScript rs) {
        super(rs, 4, true);
    }
}
