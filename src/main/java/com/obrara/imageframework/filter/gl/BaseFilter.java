/*
 * Base for OpenGL ES 2.0 shader filters. Subclasses implement init to build program from shaders
 * loaded by name from raw resources, and getFilterInfo to describe their parameters. Values set
 * with setFloatUniform are remembered and sent again on every draw. apply runs everything off
 * screen: it creates an EGL pbuffer context the size of the bitmap, then calls init, the optional
 * configure step and onOutputSizeChanged in that order. It then uploads the bitmap, draws a
 * full-screen quad, reads the pixels back into a new Bitmap and releases the program and EGL
 * objects. When EGL or the program is unavailable, apply returns a copy of the source.
 */
package com.obrara.imageframework.filter.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.obrara.imageframework.filter.FilterInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GL 셰이더 필터의 기반. 셰이더 소스는 이름으로 찾는 raw 리소스이고, 정점 셰이더를 따로 주지
 * 않으면 "vertex"를 쓴다.
 */
public abstract class BaseFilter {
    public static final String DEFAULT_VERTEX = "vertex";

    /**
     * Clip-space corners in triangle-strip order: bottom-left, bottom-right, top-left, top-right.
     * QUAD_UV gives the matching texture corners in the same order.
     */
    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] QUAD_UV = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    protected int program;
    protected String vertexSource;
    protected String fragmentSource;
    /** 그려질 크기 */
    protected int outputWidth = 1;
    protected int outputHeight = 1;
    /** 위치별 float 유니폼 값. 그릴 때마다 다시 넣는다 */
    protected final Map<Integer, Float> floatUniforms = new LinkedHashMap<Integer, Float>();
    private final List<BaseFilter> targets = new ArrayList<BaseFilter>();

    public abstract void init(Context context);

    public abstract FilterInfo getFilterInfo();

    /** 기본 정점 셰이더와 fragmentName 조각 셰이더로 프로그램을 만든다 */
    protected void loadFragment(Context context, String fragmentName) {
        // This method and the two-argument loadShader do the same thing and both pair the fragment
        // with the "vertex" resource.
        loadShader(context, DEFAULT_VERTEX, fragmentName);
    }

    protected void loadShader(Context context, String fragmentName) {
        loadFragment(context, fragmentName);
    }

    protected void loadShader(Context context, String vertexName, String fragmentName) {
        vertexSource = readShader(context, vertexName);
        fragmentSource = readShader(context, fragmentName);
        // program is 0 when building fails; isReady then returns false and apply falls back to a
        // copy.
        program = buildProgram(vertexSource, fragmentSource);
    }

    /** raw 리소스 name의 텍스트. 없으면 IllegalArgumentException */
    public static String readShader(Context context, String name) {
        // getIdentifier returns 0 when no raw resource has that name.
        int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no shader resource: " + name);
        }
        InputStream in = context.getResources().openRawResource(id);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads until read returns -1, then decodes the collected bytes as UTF-8.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalArgumentException("unreadable shader resource: " + name, e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    /** 컴파일과 링크. 실패하면 0 */
    protected static int buildProgram(String vertex, String fragment) {
        int vs = compile(GLES20.GL_VERTEX_SHADER, vertex);
        int fs = compile(GLES20.GL_FRAGMENT_SHADER, fragment);
        if (vs == 0 || fs == 0) {
            return 0;
        }
        int p = GLES20.glCreateProgram();
        if (p == 0) {
            return 0;
        }
        GLES20.glAttachShader(p, vs);
        GLES20.glAttachShader(p, fs);
        GLES20.glLinkProgram(p);
        int[] status = new int[1];
        GLES20.glGetProgramiv(p, GLES20.GL_LINK_STATUS, status, 0);
        // When linking fails, the program object is deleted and 0 is returned.
        if (status[0] == 0) {
            GLES20.glDeleteProgram(p);
            return 0;
        }
        return p;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /** 값을 기억하고 프로그램에 넣는다. location이 -1이면 아무것도 하지 않음 */
    protected void setFloatUniform(float value, int location, int program) {
        // -1 is what glGetUniformLocation gives for a name the program lacks. The value is stored
        // even when program is 0, so drawWith still sends it later.
        if (location == -1) {
            return;
        }
        floatUniforms.put(location, value);
        if (program != 0) {
            GLES20.glUseProgram(program);
            GLES20.glUniform1f(location, value);
        }
    }

    public Float getFloatUniform(int location) {
        return floatUniforms.get(location);
    }

    public void addTarget(BaseFilter target) {
        targets.add(target);
    }

    public List<BaseFilter> getTargets() {
        return targets;
    }

    /** 현재 프레임버퍼에 u_ImageTexture를 필터해 그린다 */
    public void draw(FloatBuffer a_VertexBuffer, FloatBuffer textureUV, int u_ImageTexture) {
        drawWith(program, a_VertexBuffer, textureUV, u_ImageTexture);
    }

    protected void drawWith(int prog, FloatBuffer vertices, FloatBuffer uv, int texture) {
        // Nothing is drawn without a built program.
        if (prog == 0) {
            return;
        }
        GLES20.glUseProgram(prog);
        // Stored values are sent again before each draw, so values set before the program was in
        // use still apply.
        for (Map.Entry<Integer, Float> e : floatUniforms.entrySet()) {
            GLES20.glUniform1f(e.getKey(), e.getValue());
        }
        // The shaders must declare the attributes "position" and "inputTextureCoordinate" and the
        // sampler "inputImageTexture"; the texture is bound to unit 0.
        int position = GLES20.glGetAttribLocation(prog, "position");
        int coordinate = GLES20.glGetAttribLocation(prog, "inputTextureCoordinate");
        vertices.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(position);
        uv.position(0);
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 0, uv);
        GLES20.glEnableVertexAttribArray(coordinate);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(prog, "inputImageTexture"), 0);
        // Four vertices as a strip make two triangles covering the whole viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coordinate);
    }

    protected static FloatBuffer floats(float[] values) {
        // Each float takes 4 bytes, and the position is reset to 0 so GL reads from the start.
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values).position(0);
        return b;
    }

    /** 화면 전체 사각형 정점 */
    public static FloatBuffer quad() {
        return floats(QUAD);
    }

    public static FloatBuffer quadUV() {
        return floats(QUAD_UV);
    }

    /** width x height 텍스처를 붙인 새 프레임버퍼를 만들어 묶는다 (핸들은 fb[0], tex[0]) */
    protected static void bindOffscreen(int width, int height, int[] fb, int[] tex) {
        // The new framebuffer is left bound; this method neither unbinds nor deletes fb[0] or
        // tex[0].
        GLES20.glGenFramebuffers(1, fb, 0);
        GLES20.glGenTextures(1, tex, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fb[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                tex[0], 0);
    }

    /** 크기 width x height인 입력으로 그려질 때 (여러 패스 필터가 텍셀 간격을 맞춘다) */
    public void onOutputSizeChanged(int width, int height) {
        // Zero or negative sizes become 1.
        outputWidth = Math.max(1, width);
        outputHeight = Math.max(1, height);
    }

    /**
     * source를 화면 밖 GL 표면에서 이 필터로 그려 새 Bitmap으로 돌려준다. context는 init에 쓰고,
     * configure는 init 뒤 조절값을 넣는 데 쓴다 (null 가능). GL을 쓸 수 없으면 source의 복사본.
     */
    public Bitmap apply(Context context, Bitmap source, Runnable configure) {
        // Without a usable default display, EGL is not used and a plain copy is returned.
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == null || display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, new int[2], 0,
                new int[2], 1)) {
            return source.copy(Bitmap.Config.ARGB_8888, true);
        }
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Asks for an 8-bit RGBA, ES 2.0 configuration that supports pbuffers; only the first
        // match is used.
        EGL14.eglChooseConfig(display, new int[] {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE,
                EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE}, 0,
                configs, 0, 1, count, 0);
        if (count[0] == 0 || configs[0] == null) {
            return source.copy(Bitmap.Config.ARGB_8888, true);
        }
        int w = source.getWidth();
        int h = source.getHeight();
        EGLContext glContext = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                new int[] {EGL14.EGL_WIDTH, w, EGL14.EGL_HEIGHT, h, EGL14.EGL_NONE}, 0);
        try {
            if (glContext == null || surface == null || !EGL14.eglMakeCurrent(display, surface, surface, glContext)) {
                return source.copy(Bitmap.Config.ARGB_8888, true);
            }
            // init runs with the context current, so configure can set uniforms on the built
            // program, and onOutputSizeChanged then passes the bitmap size.
            init(context);
            if (configure != null) {
                configure.run();
            }
            onOutputSizeChanged(w, h);
            if (!isReady()) {
                return source.copy(Bitmap.Config.ARGB_8888, true);
            }
            int[] tex = new int[1];
            GLES20.glGenTextures(1, tex, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // The bitmap's top row goes to texture row 0, QUAD_UV draws that row at the bottom,
            // and glReadPixels returns the bottom row first. The two flips cancel, so the result
            // keeps its orientation.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, source, 0);
            GLES20.glViewport(0, 0, w, h);
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            draw(quad(), quadUV(), tex[0]);
            // The buffer holds 4 bytes per pixel in RGBA order, which is the layout
            // copyPixelsFromBuffer expects for ARGB_8888.
            ByteBuffer pixels = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
            GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            // The input texture is deleted once its pixels have been read back.
            GLES20.glDeleteTextures(1, tex, 0);
            Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            pixels.position(0);
            result.copyPixelsFromBuffer(pixels);
            return result;
        } finally {
            // The finally block runs on every return path, including the fallbacks inside the try.
            // It releases the program, detaches the context and destroys the surface and context.
            release();
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (surface != null) {
                EGL14.eglDestroySurface(display, surface);
            }
            if (glContext != null) {
                EGL14.eglDestroyContext(display, glContext);
            }
        }
    }

    /** 그릴 프로그램이 준비되었는지 */
    public boolean isReady() {
        // Only program is checked; a subclass with more programs can override this.
        return program != 0;
    }

    /**
     * Resets program to 0, so a second call does nothing and the next apply builds it again
     * through init.
     */
    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
