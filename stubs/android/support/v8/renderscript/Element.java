/*
 * Stand-in for android.support.v8.renderscript.Element: the size of one cell of an Allocation.
 */
package android.support.v8.renderscript;

public class Element {
    final int bytesPerCell;

    private Element(int bytesPerCell) {
        this.bytesPerCell = bytesPerCell;
    }

    public static Element RGBA_8888(RenderScript rs) {
        return new Element(4);
    }

    public static Element U8_4(RenderScript rs) {
        return new Element(4);
    }

    public static Element U8(RenderScript rs) {
        return new Element(1);
    }

    public int getBytesSize() {
        return bytesPerCell;
    }
}
