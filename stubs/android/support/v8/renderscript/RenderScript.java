/*
 * Stand-in for android.support.v8.renderscript (the RenderScript support library), which no
 * registry serves. It runs nothing on a GPU: Allocations hold their pixels in plain Java arrays so
 * that the project's own kernels (the ScriptC_* classes) compute on them directly.
 */
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }
}
