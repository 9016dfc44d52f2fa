/*
 * Declares the muxer lifecycle that subclasses implement: open a path, add tracks, start, write
 * encoded samples with their buffer info, stop and release. It also exposes the package-private
 * prepared and started flags that subclasses keep.
 */
package com.obrara.mediaframework.muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public abstract class AbstractMuxer {
    boolean prepared;
    boolean started;

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isStarted() {
        return started;
    }

    public abstract boolean open(String path);
    public abstract void start();
    public abstract void stop();
    public abstract int addTrack(MediaFormat format);
    public abstract void writeSample(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo);
    public abstract void release();
}
