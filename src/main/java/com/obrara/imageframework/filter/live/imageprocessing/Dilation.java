/*
 * Runs a dilation of a chosen radius over a fixed-size RGBA image on RenderScript, using one of
 * five generated kernels. The constructor allocates an internal width-by-height RGBA buffer.
 * setValues stores the radius choice in mIndex and builds the matching kernel, giving it the
 * image's last pixel coordinates. excute switches on the same mIndex to run that kernel twice,
 * once horizontally and once vertically, through the internal buffer. setValues must run before
 * excute, since each kernel field stays null until setValues creates it.
 */
package com.obrara.imageframework.filter.live.imageprocessing;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Type;

import com.obrara.imageframework.ScriptC_dilation_radius_five;
import com.obrara.imageframework.ScriptC_dilation_radius_four;
import com.obrara.imageframework.ScriptC_dilation_radius_one;
import com.obrara.imageframework.ScriptC_dilation_radius_three;
import com.obrara.imageframework.ScriptC_dilation_radius_two;
import com.obrara.imageframework.filter.live.RsYuv;

public class Dilation {

    private int mWidth;
    private int mHeight;
    /**
     * Radius selector written by setValues. excute relies on it naming the same kernel field that
     * setValues last built.
     */
    private int mIndex;

    /**
     * Intermediate image between the two passes, sized once in the constructor, so the allocations
     * given to excute must have the same width and height.
     */
    private Allocation mAllocationOut;

    private RenderScript mRs;
    /**
     * Only the field for the current mIndex is sure to be non-null. The others keep whatever an
     * earlier setValues call left in them.
     */
    private ScriptC_dilation_radius_one mDilationRadiusOne;
    private ScriptC_dilation_radius_two mDilationRadiusTwo;
    private ScriptC_dilation_radius_three mDilationRadiusThree;
    private ScriptC_dilation_radius_four mDilationRadiusFour;
    private ScriptC_dilation_radius_five mDilationRadiusFive;

    public Dilation(RenderScript rs, int width, int height) {
        mRs = rs;
        mWidth = width;
        mHeight = height;

        if (mAllocationOut != null) {
            mAllocationOut.destroy();
        }

        // RGBA_8888 holds four unsigned bytes per pixel, so a 640x480 buffer takes 640*480*4 =
        // 1,228,800 bytes. The usage flags let scripts use the buffer, let it back a GPU texture,
        // and let it share memory.
        Type.Builder rgbaTypeBuilder = new Type.Builder (mRs, Element.RGBA_8888 (mRs));
        rgbaTypeBuilder.setX(mWidth);
        rgbaTypeBuilder.setY(mHeight);
        Type rgbaType = rgbaTypeBuilder.create();
        mAllocationOut = Allocation.createTyped(mRs, rgbaType, RsYuv.MIPMAPCONTROL_FULL, Allocation.USAGE_SCRIPT | Allocation.USAGE_GRAPHICS_TEXTURE | Allocation.USAGE_SHARED);
    }

    public void setValues(float[] fValues) {
        // The cast truncates toward zero, so 2.9 selects radius two and -0.5 becomes 0. An empty
        // array throws ArrayIndexOutOfBoundsException.
        mIndex = (int) fValues[0];

        switch (mIndex) {
            // Both 0 and 1 map to the radius-one kernel. Values outside 0..5, such as 6 or -1,
            // take the default branch, which builds the radius-four kernel.
            case 0:
            case 1:
                // A fresh kernel is created on every call. lastX and lastY hold the largest valid
                // pixel indices, e.g. 639 and 479 for a 640x480 image.
                mDilationRadiusOne = new ScriptC_dilation_radius_one(mRs);
                mDilationRadiusOne.setLastX(mWidth - 1);
                mDilationRadiusOne.setLastY(mHeight - 1);
                break;
            case 2:
                mDilationRadiusTwo = new ScriptC_dilation_radius_two(mRs);
                mDilationRadiusTwo.setLastX(mWidth - 1);
                mDilationRadiusTwo.setLastY(mHeight - 1);
                break;
            case 3:
                mDilationRadiusThree = new ScriptC_dilation_radius_three(mRs);
                mDilationRadiusThree.setLastX(mWidth - 1);
                mDilationRadiusThree.setLastY(mHeight - 1);
                break;
            case 4:
                mDilationRadiusFour = new ScriptC_dilation_radius_four(mRs);
                mDilationRadiusFour.setLastX(mWidth - 1);
                mDilationRadiusFour.setLastY(mHeight - 1);
                break;
            case 5:
                mDilationRadiusFive = new ScriptC_dilation_radius_five(mRs);
                mDilationRadiusFive.setLastX(mWidth - 1);
                mDilationRadiusFive.setLastY(mHeight - 1);
                break;
            default:
                mDilationRadiusFour = new ScriptC_dilation_radius_four(mRs);
                mDilationRadiusFour.setLastX(mWidth - 1);
                mDilationRadiusFour.setLastY(mHeight - 1);
                break;
        }
    }

    public void excute(Allocation in, Allocation out) {
        // Two passes: first into the internal buffer, then back into the first argument.
        mAllocationOut.copyFrom(in);

        // These cases mirror the ones in setValues. If they diverged, a branch could reach a
        // kernel field that was never created and throw NullPointerException.
        switch (mIndex) {
            case 0:
            case 1:
                // The horizontal pass samples the second argument through setSource and fills the
                // internal buffer. The vertical pass has to come after it, because it samples that
                // buffer and writes over the caller's first argument.
                mDilationRadiusOne.setSource(out);
                mDilationRadiusOne.setHorizontal(true);
                mDilationRadiusOne.forEach(mAllocationOut);
                mDilationRadiusOne.setSource(mAllocationOut);
                mDilationRadiusOne.setHorizontal(false);
                mDilationRadiusOne.forEach(in);
                break;
            case 2:
                mDilationRadiusTwo.setSource(out);
                mDilationRadiusTwo.setHorizontal(true);
                mDilationRadiusTwo.forEach(mAllocationOut);
                mDilationRadiusTwo.setSource(mAllocationOut);
                mDilationRadiusTwo.setHorizontal(false);
                mDilationRadiusTwo.forEach(in);
                break;
            case 3:
                mDilationRadiusThree.setSource(out);
                mDilationRadiusThree.setHorizontal(true);
                mDilationRadiusThree.forEach(mAllocationOut);
                mDilationRadiusThree.setSource(mAllocationOut);
                mDilationRadiusThree.setHorizontal(false);
                mDilationRadiusThree.forEach(in);
                break;
            case 4:
                mDilationRadiusFour.setSource(out);
                mDilationRadiusFour.setHorizontal(true);
                mDilationRadiusFour.forEach(mAllocationOut);
                mDilationRadiusFour.setSource(mAllocationOut);
                mDilationRadiusFour.setHorizontal(false);
                mDilationRadiusFour.forEach(in);
                break;
            case 5:
                mDilationRadiusFive.setSource(out);
                mDilationRadiusFive.setHorizontal(true);
                mDilationRadiusFive.forEach(mAllocationOut);
                mDilationRadiusFive.setSource(mAllocationOut);
                mDilationRadiusFive.setHorizontal(false);
                mDilationRadiusFive.forEach(in);
                break;
            // Falls back to radius four, matching the default branch of setValues.
            default:
                mDilationRadiusFour.setSource(out);
                mDilationRadiusFour.setHorizontal(true);
                mDilationRadiusFour.forEach(mAllocationOut);
                mDilationRadiusFour.setSource(mAllocationOut);
                mDilationRadiusFour.setHorizontal(false);
                mDilationRadiusFour.forEach(in);
                break;
        }
    }

}
