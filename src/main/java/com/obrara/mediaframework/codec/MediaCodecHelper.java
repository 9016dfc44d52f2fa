package com.obrara.mediaframework.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.obrara.mediaframework.MediaFrameworkException;
import com.obrara.mediaframework.muxer.AbstractMuxer;
import com.obrara.mediaframework.muxer.MuxerFactory;
import com.obrara.multimedia.canvas.PixelCanvas;
import com.obrara.multimedia.canvas.Surface;
import com.obrara.multimedia.canvas.Visualizer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Makes a video file of a story: the visualizer draws each frame, the device's H.264 encoder
 * encodes it and the muxer writes the file.
 */
public final class MediaCodecHelper {

	/** Input colour formats of the encoder, best first */
	public static final int[] sPrioritizedColorFormats = {
			MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
			MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar };

	static final String MIME_TYPE = "video/avc";
	static final int FRAME_RATE = 30;
	private static final long TIMEOUT_US = 10000;

	private MediaCodecHelper() {
	}

	/**
	 * Encodes the whole story at the surface's size into the file. The encoder or muxer failing
	 * throws MediaFrameworkException.
	 */
	public static void encode(Visualizer visualizer, Surface surface, String outputPath) {
		AbstractMuxer muxer = MuxerFactory.createMuxer(outputPath);
		if (muxer == null) {
			throw new MediaFrameworkException("can not open muxer for " + outputPath, null);
		}
		MediaCodec codec = null;
		try {
			MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, surface.width, surface.height);
			format.setInteger(MediaFormat.KEY_COLOR_FORMAT, sPrioritizedColorFormats[0]);
			format.setInteger(MediaFormat.KEY_BIT_RATE, surface.width * surface.height * 4);
			format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
			format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
			codec = MediaCodec.createEncoderByType(MIME_TYPE);
			codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			codec.start();
			final MediaCodec encoder = codec;
			final int[] track = { -1 };
			visualizer.output(new Visualizer.VisualizerConfig(surface, FRAME_RATE, null), (frame, timeMicros) -> {
				feed(encoder, frame, timeMicros, 0);
				drain(encoder, muxer, track, false);
			});
			feed(encoder, null, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
			drain(encoder, muxer, track, true);
			if (muxer.isStarted()) {
				muxer.stop();
			}
		} catch (IOException | RuntimeException e) {
			throw new MediaFrameworkException("can not encode " + outputPath, e);
		} finally {
			if (codec != null) {
				codec.release();
			}
			muxer.release();
		}
	}

	private static void feed(MediaCodec codec, PixelCanvas frame, long timeMicros, int flags) {
		int index;
		do {
			index = codec.dequeueInputBuffer(TIMEOUT_US);
		} while (index < 0);
		ByteBuffer input = codec.getInputBuffer(index);
		int size = 0;
		if (frame != null) {
			byte[] yuv = toNv12(frame);
			input.clear();
			size = Math.min(yuv.length, input.remaining());
			input.put(yuv, 0, size);
		}
		codec.queueInputBuffer(index, 0, size, timeMicros, flags);
	}

	private static void drain(MediaCodec codec, AbstractMuxer muxer, int[] track, boolean endOfStream) {
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		while (true) {
			int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
			if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
				if (!endOfStream) {
					return;
				}
			} else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				track[0] = muxer.addTrack(codec.getOutputFormat());
				muxer.start();
			} else if (index >= 0) {
				ByteBuffer output = codec.getOutputBuffer(index);
				if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
					info.size = 0;
				}
				if (track[0] < 0 && info.size > 0) {
					track[0] = muxer.addTrack(codec.getOutputFormat());
					muxer.start();
				}
				if (info.size > 0) {
					output.position(info.offset);
					output.limit(info.offset + info.size);
					muxer.writeSample(track[0], output, info);
				}
				codec.releaseOutputBuffer(index, false);
				if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					return;
				}
			}
		}
	}

	/**
	 * The frame in YUV 4:2:0 with interleaved U and V planes (NV12), BT.601 limited range.
	 */
	static byte[] toNv12(PixelCanvas frame) {
		int w = frame.getWidth();
		int h = frame.getHeight();
		byte[] yuv = new byte[w * h * 3 / 2];
		int uv = w * h;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = frame.pixels[y * w + x];
				int r = (c >> 16) & 0xFF;
				int g = (c >> 8) & 0xFF;
				int b = c & 0xFF;
				yuv[y * w + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
				if ((y & 1) == 0 && (x & 1) == 0) {
					yuv[uv++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
					yuv[uv++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
				}
			}
		}
		return yuv;
	}
}
