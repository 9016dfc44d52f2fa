/*
 * Stand-in for android.support.v8.renderscript.Element: the one cell kind used, a packed colour.
 */
package android.support.v8.renderscript;

public class Element {
    private Element() {
    }

    public static Element RGBA_8888(RenderScript rs) {
        return new Element();
    }
}
