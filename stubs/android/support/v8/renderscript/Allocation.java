/*
 * Stand-in for android.support.v8.renderscript.Allocation: holds its cells in a Java array, one
 * int per cell (a packed colour for 4-byte elements, the byte value for 1-byte ones).
 */
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {
    public static final int USAGE_SCRIPT = 0x0001;
    public static final int USAGE_GRAPHICS_TEXTURE = 0x0002;
    public static final int USAGE_SHARED = 0x0080;

    public enum MipmapControl {
        MIPMAP_NONE, MIPMAP_FULL, MIPMAP_ON_SYNC_TO_TEXTURE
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

    public static Allocation createTyped(RenderScript rs, Type type, int usage) {
        return new Allocation(type);
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(type);
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        Allocation a = new Allocation(new Type.Builder(rs, Element.RGBA_8888(rs)).setX(bitmap.getWidth())
                .setY(bitmap.getHeight()).create());
        a.copyFrom(bitmap);
        return a;
    }

    public Type getType() {
        return type;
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

    public void copyFrom(byte[] data) {
        if (type.getElement().bytesPerCell == 4) {
            for (int i = 0; i < cells.length && i * 4 + 3 < data.length; i++) {
                cells[i] = ((data[i * 4 + 3] & 0xff) << 24) | ((data[i * 4] & 0xff) << 16)
                        | ((data[i * 4 + 1] & 0xff) << 8) | (data[i * 4 + 2] & 0xff);
            }
        } else {
            for (int i = 0; i < cells.length && i < data.length; i++) {
                cells[i] = data[i] & 0xff;
            }
        }
    }

    public void copyTo(byte[] data) {
        if (type.getElement().bytesPerCell == 4) {
            for (int i = 0; i < cells.length && i * 4 + 3 < data.length; i++) {
                data[i * 4] = (byte) (cells[i] >> 16);
                data[i * 4 + 1] = (byte) (cells[i] >> 8);
                data[i * 4 + 2] = (byte) cells[i];
                data[i * 4 + 3] = (byte) (cells[i] >>> 24);
            }
        } else {
            for (int i = 0; i < cells.length && i < data.length; i++) {
                data[i] = (byte) cells[i];
            }
        }
    }

    public void copyFrom(Bitmap bitmap) {
        bitmap.getPixels(cells, 0, type.getX(), 0, 0, Math.min(type.getX(), bitmap.getWidth()),
                Math.min(Math.max(1, type.getY()), bitmap.getHeight()));
    }

    public void copyTo(Bitmap bitmap) {
        bitmap.setPixels(cells, 0, type.getX(), 0, 0, Math.min(type.getX(), bitmap.getWidth()),
                Math.min(Math.max(1, type.getY()), bitmap.getHeight()));
    }

    public void destroy() {
    }
}
