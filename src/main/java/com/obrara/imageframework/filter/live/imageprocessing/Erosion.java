/*
 * Runs an erosion of a chosen radius over a fixed-size RGBA image on RenderScript, choosing among
 * five generated kernels. The constructor creates one internal RGBA buffer of the image size.
 * setValues records the radius in mIndex and builds that kernel with the image's last column and
 * row. excute uses the same mIndex to run the kernel as a horizontal pass into the buffer, then a
 * vertical pass out of it. excute depends on setValues having run first, since each kernel field
 * is null until setValues builds it.
 */
package com.obrara.imageframework.filter.live.imageprocessing;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Type;

import com.obrara.imageframework.ScriptC_erosion_radius_five;
import com.obrara.imageframework.ScriptC_erosion_radius_four;
import com.obrara.imageframework.ScriptC_erosion_radius_one;
import com.obrara.imageframework.ScriptC_erosion_radius_three;
import com.obrara.imageframework.ScriptC_erosion_radius_two;
import com.obrara.imageframework.filter.live.RsYuv;

public class Erosion {

    private int mWidth;
    private int mHeight;
    /**
     * Shared between setValues and excute. Both switches map it the same way, so excute always
     * uses the kernel that setValues built.
     */
    private int mIndex;

    /**
     * Holds the horizontal-pass result that the vertical pass reads. Its size is fixed at
     * construction, so inputs to excute must match width and height.
     */
    private Allocation mAllocationOut;

    private RenderScript mRs;
    private ScriptC_erosion_radius_one mErosionRadiusOne;
    private ScriptC_erosion_radius_two mErosionRadiusTwo;
    private ScriptC_erosion_radius_three mErosionRadiusThree;
    private ScriptC_erosion_radius_four mErosionRadiusFour;
    private ScriptC_erosion_radius_five mErosionRadiusFive;

    public Erosion(RenderScript rs, int width, int height) {
        mRs = rs;
        mWidth = width;
        mHeight = height;

        if (mAllocationOut != null) {
            mAllocationOut.destroy();
        }

        Type.Builder rgbaTypeBuilder = new Type.Builder (mRs, Element.RGBA_8888 (mRs));
        rgbaTypeBuilder.setX(mWidth);
        rgbaTypeBuilder.setY(mHeight);
        Type rgbaType = rgbaTypeBuilder.create();
        // Four bytes per pixel, so a 1280x720 image needs 1280*720*4 = 3,686,400 bytes. The flags
        // allow script access, texture use and shared memory.
        mAllocationOut =  Allocation.createTyped(mRs, rgbaType, RsYuv.MIPMAPCONTROL_FULL, Allocation.USAGE_SCRIPT | Allocation.USAGE_GRAPHICS_TEXTURE | Allocation.USAGE_SHARED);
    }

    public void setValues(float[] fValues) {
        // Truncation maps 3.7 to radius three and -0.9 to 0. An empty array throws
        // ArrayIndexOutOfBoundsException.
        mIndex = (int) fValues[0];

        switch (mIndex) {
            // 0 shares the radius-one kernel with 1. Anything outside 0..5 builds radius four in
            // the default branch.
            case 0:
            case 1:
                // A new kernel is built on each call. lastX and lastY are the highest valid
                // coordinates, e.g. 1279 and 719 for 1280x720.
                mErosionRadiusOne = new ScriptC_erosion_radius_one(mRs);
                mErosionRadiusOne.setLastX(mWidth - 1);
                mErosionRadiusOne.setLastY(mHeight - 1);
                break;
            case 2:
                mErosionRadiusTwo = new ScriptC_erosion_radius_two(mRs);
                mErosionRadiusTwo.setLastX(mWidth - 1);
                mErosionRadiusTwo.setLastY(mHeight - 1);
                break;
            case 3:
                mErosionRadiusThree = new ScriptC_erosion_radius_three(mRs);
                mErosionRadiusThree.setLastX(mWidth - 1);
                mErosionRadiusThree.setLastY(mHeight - 1);
                break;
            case 4:
                mErosionRadiusFour = new ScriptC_erosion_radius_four(mRs);
                mErosionRadiusFour.setLastX(mWidth - 1);
                mErosionRadiusFour.setLastY(mHeight - 1);
                break;
            case 5:
                mErosionRadiusFive = new ScriptC_erosion_radius_five(mRs);
                mErosionRadiusFive.setLastX(mWidth - 1);
                mErosionRadiusFive.setLastY(mHeight - 1);
                break;
            // As the final branch, it needs no break to avoid falling through.
            default:
                mErosionRadiusFour = new ScriptC_erosion_radius_four(mRs);
                mErosionRadiusFour.setLastX(mWidth - 1);
                mErosionRadiusFour.setLastY(mHeight - 1);
        }
    }

    public void excute(Allocation in, Allocation out) {
        // Two passes: first into the internal buffer, then back into the first argument.
        mAllocationOut.copyFrom(in);

        // These cases must stay aligned with setValues, or a branch can touch a kernel that was
        // never created.
        switch (mIndex) {
            case 0:
            case 1:
                // The first pass samples the second argument and fills the internal buffer. The
                // second pass samples that buffer and overwrites the first argument, so the two
                // passes cannot be reordered.
                mErosionRadiusOne.setSource(out);
                mErosionRadiusOne.setHorizontal(true);
                mErosionRadiusOne.forEach(mAllocationOut);
                mErosionRadiusOne.setSource(mAllocationOut);
                mErosionRadiusOne.setHorizontal(false);
                mErosionRadiusOne.forEach(in);
                break;
            case 2:
                mErosionRadiusTwo.setSource(out);
                mErosionRadiusTwo.setHorizontal(true);
                mErosionRadiusTwo.forEach(mAllocationOut);
                mErosionRadiusTwo.setSource(mAllocationOut);
                mErosionRadiusTwo.setHorizontal(false);
                mErosionRadiusTwo.forEach(in);
                break;
            case 3:
                mErosionRadiusThree.setSource(out);
                mErosionRadiusThree.setHorizontal(true);
                mErosionRadiusThree.forEach(mAllocationOut);
                mErosionRadiusThree.setSource(mAllocationOut);
                mErosionRadiusThree.setHorizontal(false);
                mErosionRadiusThree.forEach(in);
                break;
            case 4:
                mErosionRadiusFour.setSource(out);
                mErosionRadiusFour.setHorizontal(true);
                mErosionRadiusFour.forEach(mAllocationOut);
                mErosionRadiusFour.setSource(mAllocationOut);
                mErosionRadiusFour.setHorizontal(false);
                mErosionRadiusFour.forEach(in);
                break;
            case 5:
                mErosionRadiusFive.setSource(out);
                mErosionRadiusFive.setHorizontal(true);
                mErosionRadiusFive.forEach(mAllocationOut);
                mErosionRadiusFive.setSource(mAllocationOut);
                mErosionRadiusFive.setHorizontal(false);
                mErosionRadiusFive.forEach(in);
                break;
            // Uses radius four, as the default in setValues does.
            default:
                mErosionRadiusFour.setSource(out);
                mErosionRadiusFour.setHorizontal(true);
                mErosionRadiusFour.forEach(mAllocationOut);
                mErosionRadiusFour.setSource(mAllocationOut);
                mErosionRadiusFour.setHorizontal(false);
                mErosionRadiusFour.forEach(in);
                break;
        }
    }

}
