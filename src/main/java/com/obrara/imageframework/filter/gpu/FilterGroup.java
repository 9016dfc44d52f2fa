/*
 * Runs a graph of child filters as one filter. draw records the framebuffer the caller has bound
 * and starts a recursive run from each initial filter. A filter with targets draws into a
 * temporary offscreen framebuffer whose texture becomes the input of every target. A leaf, or the
 * terminal filter, draws straight into the caller's framebuffer. init only empties the graph and
 * cuts old target links, so a subclass has to rebuild filters, initialFilters and terminalFilter
 * afterwards.
 */
package com.obrara.imageframework.filter.gpu;

import android.content.Context;
import android.opengl.GLES20;

import com.obrara.imageframework.filter.gl.BaseFilter;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 필터 여러 개를 잇는 그룹. 입력은 initialFilters로 들어가고, 각 필터의 결과는 그 targets로
 * 넘어가며, terminalFilter가 마지막으로 현재 프레임버퍼에 그린다.
 */
public abstract class FilterGroup extends BaseFilter {
    protected final List<BaseFilter> filters = new ArrayList<BaseFilter>();
    protected final List<BaseFilter> initialFilters = new ArrayList<BaseFilter>();
    protected BaseFilter terminalFilter;

    @Override
    public void init(Context context) {
        for (BaseFilter f : filters) {
            // Target links are cleared before the list is emptied; otherwise filters reused in a
            // rebuilt graph would still point at old targets.
            f.getTargets().clear();
        }
        filters.clear();
        initialFilters.clear();
        terminalFilter = null;
    }

    public void addFilter(BaseFilter filter) {
        filters.add(filter);
    }

    public List<BaseFilter> getFilters() {
        return filters;
    }

    public BaseFilter getTerminalFilter() {
        return terminalFilter;
    }

    /** 그룹 안 필터도 같은 크기로 그린다 */
    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        for (BaseFilter f : filters) {
            f.onOutputSizeChanged(width, height);
        }
    }

    @Override
    public void draw(FloatBuffer vertices, FloatBuffer uv, int texture) {
        int[] previous = new int[1];
        // The caller's binding is read once up front, because run binds offscreen framebuffers and
        // must be able to return the final output to it.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previous, 0);
        for (BaseFilter f : initialFilters) {
            run(f, vertices, uv, texture, previous[0]);
        }
    }

    private void run(BaseFilter filter, FloatBuffer vertices, FloatBuffer uv, int texture, int output) {
        // The terminal filter stops the recursion even if it has targets. Example: for A -> B with
        // B terminal, A draws offscreen and B draws A's texture into the caller's framebuffer.
        if (filter == terminalFilter || filter.getTargets().isEmpty()) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, output);
            filter.draw(vertices, uv, texture);
            return;
        }
        int[] fb = new int[1];
        int[] tex = new int[1];
        // A new framebuffer and texture at the group's output size are made on every call, and
        // every target reads the same texture. They are deleted only after all targets have
        // finished with it.
        bindOffscreen(outputWidth, outputHeight, fb, tex);
        filter.draw(vertices, uv, texture);
        for (BaseFilter target : filter.getTargets()) {
            run(target, vertices, uv, tex[0], output);
        }
        GLES20.glDeleteFramebuffers(1, fb, 0);
        GLES20.glDeleteTextures(1, tex, 0);
    }

    @Override
    public boolean isReady() {
        for (BaseFilter f : filters) {
            if (!f.isReady()) {
                return false;
            }
        }
        // An empty group reports not ready, even though the loop above finds no unready child.
        return !filters.isEmpty();
    }

    @Override
    public void release() {
        for (BaseFilter f : filters) {
            f.release();
        }
        super.release();
    }
}
