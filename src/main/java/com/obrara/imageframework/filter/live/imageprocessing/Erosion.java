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

/**
 * Applies one of five radius-specific erosion scripts to an RGBA frame of fixed size. It mirrors
 * Dilation: size in the constructor, radius through setValues, processing through excute.
 */
public class Erosion {

    private int mWidth;
    private int mHeight;
    private int mIndex;

    private Allocation mAllocationOut;

    private RenderScript mRs;
    private ScriptC_erosion_radius_one mErosionRadiusOne;
    private ScriptC_erosion_radius_two mErosionRadiusTwo;
    private ScriptC_erosion_radius_three mErosionRadiusThree;
    private ScriptC_erosion_radius_four mErosionRadiusFour;
    private ScriptC_erosion_radius_five mErosionRadiusFive;

    /**
     * width and height must match every Allocation later passed to excute, since copyFrom fills
     * the internal buffer from it.
     */
    public Erosion(RenderScript rs, int width, int height) {
        mRs = rs;
        mWidth = width;
        mHeight = height;

        if (mAllocationOut != null) {
            mAllocationOut.destroy();
        }

        Type.Builder yuvTypeBuilder = new Type.Builder (mRs, Element.RGBA_8888 (mRs));
        yuvTypeBuilder.setX(mWidth);
        yuvTypeBuilder.setY(mHeight);
        Type yuvType = yuvTypeBuilder.create();
        // Sized once. Frames of another size need a new Erosion.
        mAllocationOut =  Allocation.createTyped(mRs, yuvType, RsYuv.MIPMAPCONTROL_FULL, Allocation.USAGE_SCRIPT | Allocation.USAGE_GRAPHICS_TEXTURE | Allocation.USAGE_SHARED);
    }

    /**
     * Must precede excute, or the selected script field is null and excute throws
     * NullPointerException.
     */
    public void setValues(float[] fValues) {
        // Reads only the first element, truncated toward zero: 3.7 gives 3. An empty array throws
        // ArrayIndexOutOfBoundsException.
        mIndex = (int) fValues[0];

        // Each call builds a fresh script instance for the chosen radius.
        switch (mIndex) {
            case 0:
            case 1:
                mErosionRadiusOne = new ScriptC_erosion_radius_one(mRs);
                // Last valid column and row index: 1280x720 gives 1279 and 719.
                mErosionRadiusOne.a(mWidth - 1);
                mErosionRadiusOne.b(mHeight - 1);
                break;
            case 2:
                mErosionRadiusTwo = new ScriptC_erosion_radius_two(mRs);
                mErosionRadiusTwo.a(mWidth - 1);
                mErosionRadiusTwo.b(mHeight - 1);
                break;
            case 3:
                mErosionRadiusThree = new ScriptC_erosion_radius_three(mRs);
                mErosionRadiusThree.a(mWidth - 1);
                mErosionRadiusThree.b(mHeight - 1);
                break;
            case 4:
                mErosionRadiusFour = new ScriptC_erosion_radius_four(mRs);
                mErosionRadiusFour.a(mWidth - 1);
                mErosionRadiusFour.b(mHeight - 1);
                break;
            case 5:
                mErosionRadiusFive = new ScriptC_erosion_radius_five(mRs);
                mErosionRadiusFive.a(mWidth - 1);
                mErosionRadiusFive.b(mHeight - 1);
                break;
            // Values below 0 or above 5 use the radius-four script, like 4.
            default:
                mErosionRadiusFour = new ScriptC_erosion_radius_four(mRs);
                mErosionRadiusFour.a(mWidth - 1);
                mErosionRadiusFour.b(mHeight - 1);
        }
    }

    /**
     * in must have the constructor's size. It serves as input and, after the second pass, holds
     * the result.
     */
    public void excute(Allocation in, Allocation out) {
        // Two passes: first into the internal buffer, then back into the first argument.
        mAllocationOut.copyFrom(in);

        // Relies on mIndex from the latest setValues, matching the script built there.
        switch (mIndex) {
            case 0:
            case 1:
                mErosionRadiusOne.a(out);
                mErosionRadiusOne.a(true);
                mErosionRadiusOne.b(mAllocationOut);
                mErosionRadiusOne.a(mAllocationOut);
                mErosionRadiusOne.a(false);
                mErosionRadiusOne.b(in);
                break;
            case 2:
                mErosionRadiusTwo.a(out);
                mErosionRadiusTwo.a(true);
                mErosionRadiusTwo.b(mAllocationOut);
                mErosionRadiusTwo.a(mAllocationOut);
                mErosionRadiusTwo.a(false);
                mErosionRadiusTwo.b(in);
                break;
            case 3:
                mErosionRadiusThree.a(out);
                mErosionRadiusThree.a(true);
                mErosionRadiusThree.b(mAllocationOut);
                mErosionRadiusThree.a(mAllocationOut);
                mErosionRadiusThree.a(false);
                mErosionRadiusThree.b(in);
                break;
            case 4:
                mErosionRadiusFour.a(out);
                mErosionRadiusFour.a(true);
                mErosionRadiusFour.b(mAllocationOut);
                mErosionRadiusFour.a(mAllocationOut);
                mErosionRadiusFour.a(false);
                mErosionRadiusFour.b(in);
                break;
            case 5:
                mErosionRadiusFive.a(out);
                mErosionRadiusFive.a(true);
                mErosionRadiusFive.b(mAllocationOut);
                mErosionRadiusFive.a(mAllocationOut);
                mErosionRadiusFive.a(false);
                mErosionRadiusFive.b(in);
                break;
            default:
                mErosionRadiusFour.a(out);
                mErosionRadiusFour.a(true);
                mErosionRadiusFour.b(mAllocationOut);
                mErosionRadiusFour.a(mAllocationOut);
                mErosionRadiusFour.a(false);
                mErosionRadiusFour.b(in);
                break;
        }
    }

}
