/*
 * Draws an image through the "mask_shader" program with standard source-alpha blending, so the
 * result is laid over what the target already holds. Its FilterInfo has no parameters and is built
 * once, on first request.
 */
package com.obrara.imageframework.filter.shader;

import android.content.Context;
import android.opengl.GLES20;

import com.obrara.imageframework.filter.FilterInfo;
import com.obrara.imageframework.filter.gl.BaseFilter;

import java.nio.FloatBuffer;

public class MaskFilter extends BaseFilter {

	private FilterInfo filterInfo;

	@Override
	public void init(Context context) {
		super.loadShader(context, "mask_shader");
	}

	@Override
	public void draw(FloatBuffer a_VertexBuffer, FloatBuffer textureUV, int u_ImageTexture) {
		GLES20.glEnable(GLES20.GL_BLEND); // 블랜드 주없으면 배경은 버려짐
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);//주없으면 블랜딩이 안된다..
		super.draw(a_VertexBuffer, textureUV, u_ImageTexture);
		// Blending is switched off again so later draws in the same GL context are not blended.
		GLES20.glDisable(GLES20.GL_BLEND);
	}

	@Override
	public FilterInfo getFilterInfo() {
		if (filterInfo == null) {
			filterInfo = new FilterInfo("Mask", null);
		}
		return filterInfo;
	}
}
