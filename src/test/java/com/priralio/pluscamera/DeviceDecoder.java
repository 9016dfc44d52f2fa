package com.priralio.pluscamera;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

import org.robolectric.shadows.ShadowMediaCodec;

/**
 * Device part: the MP3 audio decoder ("audio/mpeg"), which Robolectric's media codecs lack (they
 * hand the bytes on as they came). The device's one takes the MP3 stream as the extractor reads
 * it, in pieces of any size, and gives its sound as 16-bit PCM in the stream's own channels; the
 * empty input at the end of the stream gives what is left. JLayer decodes the frames. DeviceEncoder
 * applies it whenever an MP3 decoder is created.
 */
public class DeviceDecoder implements ShadowMediaCodec.CodecConfig.Codec {
    /** The longest MP3 frame, in bytes: a frame is decoded only when it has come in whole. */
    private static final int FRAME = 2881;
    private ByteBuffer pending = ByteBuffer.allocate(0);
    private final InputStream received = new InputStream() {
        @Override
        public int read() {
            return pending.hasRemaining() ? pending.get() & 0xff : -1;
        }

        @Override
        public int read(byte[] bytes, int offset, int length) {
            int n = Math.min(length, pending.remaining());
            pending.get(bytes, offset, n);
            return n == 0 && length > 0 ? -1 : n;
        }
    };
    private final Decoder decoder = new Decoder();
    private Bitstream stream;

    @Override
    public void process(ByteBuffer in, ByteBuffer out) {
        boolean end = !in.hasRemaining();
        pending = ByteBuffer.allocate(pending.remaining() + in.remaining()).put(pending).put(in).flip();
        if (stream == null) stream = new Bitstream(received);
        out.order(ByteOrder.LITTLE_ENDIAN);
        try {
            for (Header header; (end || pending.remaining() > FRAME) && out.remaining() >= 4 * 1152 && (header = stream.readFrame()) != null; ) {
                SampleBuffer pcm = (SampleBuffer) decoder.decodeFrame(header, stream);
                stream.closeFrame();
                for (int i = 0; i < pcm.getBufferLength(); i++) out.putShort(pcm.getBuffer()[i]);
            }
        } catch (JavaLayerException e) {
            // not MP3 past here: the sound ends
        }
    }
}
