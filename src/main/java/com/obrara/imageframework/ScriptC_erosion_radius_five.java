/*
 * Morphology kernel preset for erosion: per-channel minimum over a five-pixel radius per pass.
 */
package com.obrara.imageframework;

import android.support.v8.renderscript.RenderScript;

/**
 * 반경 5 침식 커널
 */
public class ScriptC_erosion_radius_five extends ScriptC_morphology {
    public ScriptC_erosion_radius_five(RenderScript rs) {
        super(rs, 5, false);
    }
}
