/*
 * Morphology kernel preset for erosion: per-channel minimum over a four-pixel radius per pass.
 */
package com.obrara.imageframework;

import android.support.v8.renderscript.RenderScript;

/**
 * 반경 4 침식 커널
 */
public class ScriptC_erosion_radius_four extends ScriptC_morphology {
    public ScriptC_erosion_radius_four(RenderScript rs) {
        super(rs, 4, false);
    }
}
