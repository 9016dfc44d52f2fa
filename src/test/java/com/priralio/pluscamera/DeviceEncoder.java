package com.priralio.pluscamera;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;

/**
 * Device part: the H.264 video encoder. Robolectric's media codecs have none registered; the
 * device's one is there whenever an encoder is created: it takes each raw frame and gives out a
 * few bytes for it (the frame's length), so that the muxer writes one sample a frame.
 * robolectric.properties applies it.
 */
@Implements(MediaCodec.class)
public class DeviceEncoder extends ShadowMediaCodec {
    @Implementation
    @Override
    protected void __constructor__(String name, boolean nameIsType, boolean encoder) {
        if (encoder && "video/avc".equals(name)) {
            addEncoder(name, new CodecConfig(1 << 21, 64, (ByteBuffer in, ByteBuffer out) -> {
                out.putInt(in.remaining());
                in.position(in.limit());
            }));
        }
        super.__constructor__(name, nameIsType, encoder);
    }
}
