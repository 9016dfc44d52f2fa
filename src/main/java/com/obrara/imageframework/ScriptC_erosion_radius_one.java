/*
 * Morphology kernel preset for erosion: per-channel minimum over a one-pixel radius per pass.
 */
package com.obrara.imageframework;

import android.support.v8.renderscript.RenderScript;

/**
 * 반경 1 침식 커널
 */
public class ScriptC_erosion_radius_one extends ScriptC_morphology {
    public ScriptC_erosion_radius_one(RenderScript rs) {
        super(rs, 1, false);
    }
}
