/*
 * Blurs or samples neighbours in two passes with two separately built programs. setShaders frees
 * whatever was there before, then builds both programs. draw renders the first pass horizontally
 * into a cached offscreen texture, then renders the second pass vertically from that texture into
 * the framebuffer the caller had bound. The offscreen target is kept across frames and rebuilt
 * only when the output size changes. release frees both programs and the cached target.
 */
package com.obrara.imageframework.filter.gpu;

import android.content.Context;
import android.opengl.GLES20;

import com.obrara.imageframework.filter.gl.BaseFilter;

import java.nio.FloatBuffer;

/**
 * 두 패스 필터: 첫 패스는 가로(texelWidthOffset), 둘째 패스는 세로(texelHeightOffset)로
 * 이웃을 읽는다. 첫 패스 결과는 화면 밖 텍스처에 그려 둘째 패스의 입력이 된다.
 */
public abstract class TwoPassShaderFilter extends BaseFilter {
    protected int secondProgram;
    protected String firstVertexName;
    protected String firstFragmentName;
    protected String secondVertexName;
    protected String secondFragmentName;
    private int[] frameBuffer;
    private int[] frameTexture;
    private int frameWidth;
    private int frameHeight;

    protected void setShaders(Context context, String firstVertex, String firstFragment, String secondVertex,
            String secondFragment) {
        // Calling release first means that switching shaders, for example on a radius change, does
        // not leave the previous programs or the offscreen target alive.
        release();
        firstVertexName = firstVertex;
        firstFragmentName = firstFragment;
        secondVertexName = secondVertex;
        secondFragmentName = secondFragment;
        loadShader(context, firstVertex, firstFragment);
        // The second program is built apart from the base class's program, so draw and isReady
        // both check that the two handles are non-zero.
        secondProgram = buildProgram(readShader(context, secondVertex), readShader(context, secondFragment));
    }

    @Override
    public void draw(FloatBuffer vertices, FloatBuffer uv, int texture) {
        // If either program failed to build, the frame is skipped and nothing is drawn at all.
        if (program == 0 || secondProgram == 0) {
            return;
        }
        int[] previous = new int[1];
        // Saved so the second pass lands in whatever framebuffer the caller had bound, and not in
        // framebuffer 0.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previous, 0);
        // A size change throws the cached target away. Example: going from 720x1280 to 1080x1920
        // deletes the old pair, and the block below recreates it at the new size.
        if (frameBuffer != null && (frameWidth != outputWidth || frameHeight != outputHeight)) {
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            GLES20.glDeleteTextures(1, frameTexture, 0);
            frameBuffer = null;
            frameTexture = null;
        }
        if (frameBuffer == null) {
            frameBuffer = new int[1];
            frameTexture = new int[1];
            frameWidth = outputWidth;
            frameHeight = outputHeight;
            bindOffscreen(outputWidth, outputHeight, frameBuffer, frameTexture);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        // The offsets are one texel in the sampled direction. At an output width of 1080, the
        // first pass gets dx = 1/1080 and dy = 0.
        setOffsets(program, 1f / outputWidth, 0f);
        drawWith(program, vertices, uv, texture);
        // The caller's framebuffer is restored before the second pass, which reads frameTexture
        // and writes the final result.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previous[0]);
        setOffsets(secondProgram, 0f, 1f / outputHeight);
        drawWith(secondProgram, vertices, uv, frameTexture[0]);
    }

    /**
     * Both uniforms are set on each program, and the unused direction gets 0. A shader without one
     * of the uniforms gets location -1, which GL ignores for glUniform.
     */
    private static void setOffsets(int prog, float dx, float dy) {
        GLES20.glUseProgram(prog);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(prog, "texelWidthOffset"), dx);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(prog, "texelHeightOffset"), dy);
    }

    @Override
    public boolean isReady() {
        return program != 0 && secondProgram != 0;
    }

    @Override
    public void release() {
        super.release();
        if (secondProgram != 0) {
            GLES20.glDeleteProgram(secondProgram);
            secondProgram = 0;
        }
        if (frameBuffer != null) {
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            GLES20.glDeleteTextures(1, frameTexture, 0);
            frameBuffer = null;
            frameTexture = null;
        }
    }
}
