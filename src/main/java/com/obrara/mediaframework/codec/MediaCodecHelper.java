package com.obrara.mediaframework.codec;

import android.media.MediaCodecInfo;

/**
 * What the device's H.264 encoder is set up with.
 */
public final class MediaCodecHelper {

	/** Input colour formats of the encoder, best first */
	public static final int[] sPrioritizedColorFormats = {
			MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
			MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar };

	private MediaCodecHelper() {
	}
}
