package com.priralio.pluscamera;

import android.media.MediaCodec;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaCodecList;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * Device part: the H.264 video encoder, which Robolectric's media codecs lack. The device's one is
 * there whenever an encoder is created. It takes the app's NV12 frames; a key frame (the first,
 * then one each I-frame interval) comes out as a JPEG picture of the frame, which is what the
 * media store shows as the movie's thumbnail, and each frame between as a few bytes (its length).
 * An MP3 decoder created is the device's one, DeviceDecoder. The device lists its encoder among
 * its codecs (Listed): H.264 up to 720p, taking NV12. robolectric.properties applies both.
 */
@Implements(MediaCodec.class)
public class DeviceEncoder extends ShadowMediaCodec {
    @Implementation
    @Override
    protected void __constructor__(String name, boolean nameIsType, boolean encoder) {
        if (encoder && "video/avc".equals(name)) addEncoder(name, new CodecConfig(1 << 22, 1 << 20, new Avc()));
        if (!encoder && "audio/mpeg".equals(name)) addDecoder(name, new CodecConfig(1 << 12, 1 << 20, new DeviceDecoder()));
        super.__constructor__(name, nameIsType, encoder);
    }

    private static class Avc implements CodecConfig.Codec {
        private int width, height, keyInterval, frames;

        @Override
        public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
            width = format.getInteger(MediaFormat.KEY_WIDTH);
            height = format.getInteger(MediaFormat.KEY_HEIGHT);
            int rate = format.containsKey(MediaFormat.KEY_FRAME_RATE) ? format.getInteger(MediaFormat.KEY_FRAME_RATE) : 30;
            int interval = format.containsKey(MediaFormat.KEY_I_FRAME_INTERVAL) ? format.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL) : 1;
            keyInterval = Math.max(1, rate * interval);
            frames = 0;
        }

        @Override
        public void process(ByteBuffer in, ByteBuffer out) {
            if (!in.hasRemaining()) return;
            if (frames++ % keyInterval == 0 && in.remaining() >= width * height * 3 / 2) {
                byte[] frame = new byte[width * height * 3 / 2];
                in.get(frame);
                ByteArrayOutputStream picture = new ByteArrayOutputStream();
                DeviceYuvImage.jpeg(DeviceYuvImage.colours(frame, width, height, true), 80, picture);
                out.put(picture.toByteArray());
            } else {
                out.putInt(in.remaining());
            }
            in.position(in.limit());
        }
    }

    @Implements(MediaCodecList.class)
    public static class Listed extends ShadowMediaCodecList {
        @Implementation
        protected static int native_getCodecCount() {
            if (ShadowMediaCodecList.native_getCodecCount() == 0) {
                CodecProfileLevel level = new CodecProfileLevel();
                level.profile = CodecProfileLevel.AVCProfileBaseline;
                level.level = CodecProfileLevel.AVCLevel41;
                addCodec(MediaCodecInfoBuilder.newBuilder().setName("device.avc.encoder").setIsEncoder(true)
                        .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                                .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1280, 720)).setIsEncoder(true)
                                .setProfileLevels(new CodecProfileLevel[] {level})
                                .setColorFormats(new int[] {CodecCapabilities.COLOR_FormatYUV420SemiPlanar}).build())
                        .build());
            }
            return ShadowMediaCodecList.native_getCodecCount();
        }
    }
}
