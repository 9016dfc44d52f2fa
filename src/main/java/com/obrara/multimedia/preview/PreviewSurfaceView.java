package com.obrara.multimedia.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obrara.multimedia.canvas.PixelCanvas;

/**
 * Shows the preview's frames, each scaled to the view.
 */
public class PreviewSurfaceView extends SurfaceView {

	private Bitmap frame;

	public PreviewSurfaceView(Context context) {
		super(context);
	}

	public PreviewSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The last frame shown, or null */
	public synchronized Bitmap getFrame() {
		return frame;
	}

	synchronized void drawFrame(PixelCanvas canvas) {
		if (frame == null || frame.getWidth() != canvas.getWidth() || frame.getHeight() != canvas.getHeight()) {
			frame = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
		}
		frame.setPixels(canvas.pixels, 0, canvas.getWidth(), 0, 0, canvas.getWidth(), canvas.getHeight());
		SurfaceHolder holder = getHolder();
		Canvas target = holder.lockCanvas();
		if (target != null) {
			target.drawBitmap(frame, null, new Rect(0, 0, target.getWidth(), target.getHeight()), null);
			holder.unlockCanvasAndPost(target);
		}
	}

	/** Lets go of the last frame. */
	public synchronized void release() {
		if (frame != null) {
			frame.recycle();
			frame = null;
		}
	}
}
