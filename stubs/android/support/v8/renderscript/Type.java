/*
 * Stand-in for android.support.v8.renderscript.Type: an Allocation's size.
 */
package android.support.v8.renderscript;

public class Type {
    private final int x;
    private final int y;

    private Type(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getCount() {
        return x * Math.max(1, y);
    }

    public static class Builder {
        private int x = 1;
        private int y;

        /**
         * The element is ignored here. RenderScript's Type keeps it and returns it from
         * getElement.
         */
        public Builder(RenderScript rs, Element element) {
        }

        public Builder setX(int value) {
            x = value;
            return this;
        }

        public Builder setY(int value) {
            y = value;
            return this;
        }

        public Type create() {
            return new Type(x, y);
        }
    }
}
