package com.priralio.pluscamera.obrara.views.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Plays the frames of a GifDecoder. Methods may be called from any thread; the view changes on
 * the main thread.
 */
public class GifDecoderView extends ImageView {
	private static final int DEFAULT_DELAY = 100;
	private static final int MIN_DELAY = 20;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable frameStep = new FrameStep();
	private GifDecoder decoder;
	private int frameIndex;
	private boolean playing;

	public GifDecoderView(Context context) {
		super(context);
	}

	public GifDecoderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows a still image, such as the first frame before decoding ends.
	 */
	public void setBitmap(final Bitmap bitmap) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				setImageBitmap(bitmap);
			}
		});
	}

	public synchronized void setGifDecoder(GifDecoder decoder) {
		this.decoder = decoder;
		frameIndex = 0;
	}

	public void setDecoder(GifFrameDecoder decoder) {
		setGifDecoder(decoder);
	}

	public synchronized void play() {
		if (!playing) {
			playing = true;
			handler.post(frameStep);
		}
	}

	public synchronized void pause() {
		playing = false;
		handler.removeCallbacks(frameStep);
	}

	/**
	 * Pauses and rewinds to the first frame.
	 */
	public synchronized void stop() {
		pause();
		frameIndex = 0;
	}

	class FrameStep implements Runnable {
		@Override
		public void run() {
			synchronized (GifDecoderView.this) {
				if (!playing || decoder == null) {
					return;
				}
				int count = decoder.getFrameCount();
				if (frameIndex >= count) {
					// While the decoder is still reading, the end of the decoded frames is waited at.
					if (decoder.isReading()) {
						handler.postDelayed(this, DEFAULT_DELAY);
						return;
					}
					if (count == 0) {
						playing = false;
						return;
					}
					frameIndex = 0;
				}
				setImageBitmap(decoder.getFrame(frameIndex));
				int delay = decoder.getDelay(frameIndex);
				frameIndex++;
				if (count > 1 || decoder.isReading()) {
					handler.postDelayed(this, delay <= 0 ? DEFAULT_DELAY : Math.max(MIN_DELAY, delay));
				} else {
					playing = false;
				}
			}
		}
	}
}
