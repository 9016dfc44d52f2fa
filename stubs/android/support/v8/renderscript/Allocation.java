/*
 * Stand-in for android.support.v8.renderscript.Allocation: holds its cells in a Java array, one
 * packed colour per cell.
 */
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {
    public static final int USAGE_SCRIPT = 0x0001;
    public static final int USAGE_GRAPHICS_TEXTURE = 0x0002;
    public static final int USAGE_SHARED = 0x0080;

    public enum MipmapControl {
        MIPMAP_FULL
    }

    private final Type type;
    private final int[] cells;

    private Allocation(Type type) {
        this.type = type;
        cells = new int[type.getCount()];
    }

    public static Allocation createTyped(RenderScript rs, Type type, MipmapControl mips, int usage) {
        return new Allocation(type);
    }

    public void copyFrom(Allocation other) {
        System.arraycopy(other.cells, 0, cells, 0, Math.min(cells.length, other.cells.length));
    }

    public void copyFrom(int[] data) {
        System.arraycopy(data, 0, cells, 0, Math.min(cells.length, data.length));
    }

    public void copyTo(int[] data) {
        System.arraycopy(cells, 0, data, 0, Math.min(cells.length, data.length));
    }

    /**
     * This copies only the overlapping rectangle. RenderScript throws when the Bitmap's size does
     * not match the allocation.
     */
    public void copyTo(Bitmap bitmap) {
        bitmap.setPixels(cells, 0, type.getX(), 0, 0, Math.min(type.getX(), bitmap.getWidth()),
                Math.min(Math.max(1, type.getY()), bitmap.getHeight()));
    }

    public void destroy() {
    }
}
