/*
 * Morphology kernel preset for erosion: per-channel minimum over a two-pixel radius per pass.
 */
package com.obrara.imageframework;

import android.support.v8.renderscript.RenderScript;

/**
 * 반경 2 침식 커널
 */
public class ScriptC_erosion_radius_two extends ScriptC_morphology {
    public ScriptC_erosion_radius_two(RenderScript rs) {
        super(rs, 2, false);
    }
}
