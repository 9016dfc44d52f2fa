package com.obrara.mediaframework.muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.obrara.precondition.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stand-in for the native muxer library (libkwpmuxer, reached through JNI), which this build does
 * not have. It keeps the JNI class's methods and hands the work on to the platform's MediaMuxer,
 * which writes the tracks into an MP4 file.
 */
public class KwpMuxerJni {

	private MediaMuxer muxer;

	/** Opens the output file; false when it cannot be created. */
	public boolean init(String path) {
		try {
			muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			return true;
		} catch (IOException | RuntimeException e) {
			Logger.error("KwpMuxerJni", "can not open " + path, e);
			return false;
		}
	}

	public int addTrack(MediaFormat format) {
		return muxer.addTrack(format);
	}

	public void Start() {
		muxer.start();
	}

	public void Muxing(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
		muxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
	}

	public void End() {
		muxer.stop();
	}

	public void destoryMuxer() {
		if (muxer != null) {
			muxer.release();
			muxer = null;
		}
	}
}
